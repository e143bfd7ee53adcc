/*
 * Pairs a web view with a global function name so native code can call that function later in that
 * page.
 */
package bridge;

import web.IWebView;

/** A page's global JavaScript function, by name, in one web view. */
public class JsFunction {
    public final IWebView webView;
    public final String name;

    public JsFunction(IWebView webView, String name) {
        this.webView = webView;
        this.name = name;
    }
}
