package l7

/**
 * The model of the slots session start dialog.
 */
interface SessionStartModelInterface
