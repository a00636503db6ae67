package com.calbeza.component.components.casino.homepage

/**
 * A change for the casino home page to show.
 */
class CasinoHomePageUpdate
