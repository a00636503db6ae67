package h7;

import java.util.List;

/**
 * A feed that holds a list of games.
 */
public interface GamesListHolder<T> {
    List<T> getGamesList();

    void setGamesList(List<? extends T> list);
}
