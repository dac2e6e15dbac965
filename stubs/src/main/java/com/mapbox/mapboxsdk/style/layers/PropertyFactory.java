// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): makes layer properties under their style
// specification names.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/**
 * Every property here is a plain PropertyValue, with no split into layout and paint values as in
 * the SDK.
 */
public final class PropertyFactory {
    private PropertyFactory() {
    }

    @NonNull
    public static PropertyValue<String> lineCap(String value) {
        return new PropertyValue<>("line-cap", value);
    }

    @NonNull
    public static PropertyValue<String> lineJoin(String value) {
        return new PropertyValue<>("line-join", value);
    }

    @NonNull
    public static PropertyValue<Float> lineWidth(Float value) {
        return new PropertyValue<>("line-width", value);
    }

    /**
     * Keeps the colour int as given, whereas the SDK's lineColor turns it into an rgba string
     * value.
     */
    @NonNull
    public static PropertyValue<Integer> lineColor(int value) {
        return new PropertyValue<>("line-color", value);
    }

    @NonNull
    public static PropertyValue<Float> lineOpacity(Float value) {
        return new PropertyValue<>("line-opacity", value);
    }

    @NonNull
    public static PropertyValue<Float> lineBlur(Float value) {
        return new PropertyValue<>("line-blur", value);
    }

    @NonNull
    public static PropertyValue<Expression> lineGradient(Expression expression) {
        return new PropertyValue<>("line-gradient", expression);
    }

    @NonNull
    public static PropertyValue<String> textField(String value) {
        return new PropertyValue<>("text-field", value);
    }

    @NonNull
    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }

    @NonNull
    public static PropertyValue<Float> iconSize(Float value) {
        return new PropertyValue<>("icon-size", value);
    }

    @NonNull
    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) {
        return new PropertyValue<>("icon-ignore-placement", value);
    }

    @NonNull
    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    @NonNull
    public static PropertyValue<Float> iconRotate(Float value) {
        return new PropertyValue<>("icon-rotate", value);
    }

    @NonNull
    public static PropertyValue<String> iconRotationAlignment(String value) {
        return new PropertyValue<>("icon-rotation-alignment", value);
    }
}
