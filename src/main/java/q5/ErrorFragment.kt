package q5

/**
 * Shown in place of a web page that could not be loaded.
 */
class ErrorFragment : FailToLoadFragment()
