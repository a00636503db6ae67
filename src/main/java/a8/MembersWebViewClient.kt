package a8

/**
 * The members pages' web view client.
 */
class MembersWebViewClient : x7.WebviewClient()
