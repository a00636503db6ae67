package com.calbeza.cardstack

/**
 * A card shown over the stack as a modal; it always opens over a fresh screenshot.
 */
interface ModalCard : StackCard
