package h7;

/**
 * What search shows of a game: its id, token, name and images.
 */
public interface GameInfo {
    int getGameId();

    void setGameId(int gameId);

    String getGameToken();

    void setGameToken(String gameToken);

    String getGameName();

    void setGameName(String gameName);

    String getImagePath();

    void setImagePath(String imagePath);

    String getExclusiveImagePath();

    void setExclusiveImagePath(String exclusiveImagePath);
}
