/*
 * Adapts SvgView's element handling to a one-argument Kotlin function. Each object passed to
 * invoke is cast to SvgElement and forwarded, with the stored view, name and callback, to
 * SvgView.Companion.applyParsedElement, whose result is returned.
 */
package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function1;

public final class ActionCallback implements Function1 {
    public final SvgView svgView;
    public final String name;
    public final Function1 callback;

    public ActionCallback(SvgView svgView, String str, Function1 function1) {
        this.svgView = svgView;
        this.name = str;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        SvgElement svgElement = (SvgElement) obj;
        return SvgView.Companion.applyParsedElement(this.svgView, this.name, this.callback, svgElement);
    }
}
