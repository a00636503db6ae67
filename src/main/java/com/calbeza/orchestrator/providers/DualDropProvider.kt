package com.calbeza.orchestrator.providers

/**
 * The dual drop promotion.
 */
class DualDropProvider : p5.DualDropProviderInterface
