package app.session

import android.net.ConnectivityManager
import android.net.Network
import app.network.NetworkListener

/**
 * Мониторинг состояния Network.
 *
 * [Конструктор]
 *
 * @param listener коридор для передачи информации о смене состояния сети.
 */
class NetworkStateCallback(val listener: NetworkListener) : ConnectivityManager.NetworkCallback() {

    /**
     * Событие наступления доступности Network.
     *
     * @param network контекст Network.
     */
    override fun onAvailable(network: Network) {
        // Only the on/off state is forwarded; which network became available is dropped.
        listener.run { this.update(true) }
    }

    /**
     * Событие потери доступности Network.
     *
     * @param network контекст Network.
     */
    override fun onLost(network: Network) {
        listener.run { this.update(false) }
    }

    /**
     * Событие недоступности Network.
     */
    override fun onUnavailable() {
        // Reported the same as a loss, so the listener cannot tell the two apart.
        listener.run { this.update(false) }
    }
}
