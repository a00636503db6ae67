package com.calbeza.gen6.ui

import android.graphics.Paint

internal class StrokeStyle(var color: ArgbColor? = null,
                          var width: Float? = null,
                          var lineCap: Paint.Cap? = null,
                          var lineJoin: Paint.Join? = null,
                          var opacity: Float? = null) {

    companion object {
        /**
         * For color, width, lineCap, lineJoin and opacity a value set in into wins and nulls fall
         * back to from. If either argument is null, the other is returned as it is.
         */
        fun merge(from: StrokeStyle?, into: StrokeStyle?): StrokeStyle? {
            return from?.let {f->
                into?.let {t->
                    StrokeStyle(t.color ?: f.color, t.width ?: f.width, t.lineCap ?: f.lineCap, t.lineJoin ?: f.lineJoin,
                        t.opacity ?: f.opacity)
                } ?: f
            } ?: into
        }
    }
}
