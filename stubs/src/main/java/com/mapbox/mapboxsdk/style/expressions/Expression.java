// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): a style expression, an operator and its
// arguments.
package com.mapbox.mapboxsdk.style.expressions;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the SDK's expression, this one cannot be turned into its JSON array or string. The
 * operator and arguments are only stored.
 */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(@NonNull String operator, @NonNull Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    @NonNull
    public static Expression rgb(@NonNull Number red, @NonNull Number green, @NonNull Number blue) {
        return new Expression("rgb", red, green, blue);
    }

    @NonNull
    public static Expression lineProgress() {
        return new Expression("line-progress");
    }

    @NonNull
    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    @NonNull
    public static Stop stop(@NonNull Object input, @NonNull Object output) {
        return new Stop(input, output);
    }

    @NonNull
    public static Expression interpolate(@NonNull Interpolator interpolation, @NonNull Expression number, @NonNull Stop... stops) {
        List<Object> arguments = new ArrayList<>(Arrays.asList(interpolation, number));
        for (Stop stop : stops) {
            arguments.add(stop.input);
            arguments.add(stop.output);
        }
        return new Expression("interpolate", arguments.toArray());
    }

    public static class Interpolator extends Expression {
        Interpolator(@NonNull String operator, @NonNull Object... arguments) {
            super(operator, arguments);
        }
    }

    public static class Stop {
        private final Object input;
        private final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
