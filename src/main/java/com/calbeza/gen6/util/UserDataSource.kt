package com.calbeza.gen6.util

/**
 * Where LocalMetrics takes the user's model from (see LocalMetrics.setDataSource). The model starts
 * empty; the site configuration's currency reaches it through LocalMetrics.currencyCode.
 */
class UserDataSource {
    val model = UserModel()
}
