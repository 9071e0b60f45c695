/*
 * Comparator that sorts CardBrand values by their renderingOrder field.
 */
package com.stripe.android.model;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders card brands by ascending rendering order.
 */
public final class CardBrandRenderingOrderComparator<T> implements Comparator {

    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        // Arguments are cast to CardBrand, so any other type throws ClassCastException;
        // compareValues puts the lower renderingOrder first.
        return ComparisonsKt.compareValues(((CardBrand) t).renderingOrder, ((CardBrand) t2).renderingOrder);
    }
}
