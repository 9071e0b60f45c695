/*
 * Turns a distance in meters into localized text. Imperial units are used when the default
 * locale's country is the US, and metric units otherwise. A Formatter constant picks the unit. The
 * plain variants choose the largest unit that gives at least one whole unit, and the pretty
 * variants first return a fixed "here" text for 15 meters or less. A Unit converts meters by its
 * factor, rounds, and looks up a localized template with the number passed as a named parameter.
 * The script function uses the plain formatter with abbreviation keys. The static helper uses the
 * pretty formatter with full-name keys and returns a String.
 */
package cynelia.com.occasio.scream.functions.formatting;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FormatDistance implements Function
{
    public static final String TYPE = "formatDistance";
    
    /**
     * Returns "" when the lookup yields null, and null when the primitive is of the wrong type or
     * corrupt, so callers must handle both empty and null.
     */
    public static String formatDistance(int distanceMeters)
    {
        try
        {
            // Pretty formatting with full names: in a metric locale, 10 meters gives the "here"
            // text and 500 meters gives the meters template filled with 500.
            final Text text = (Text) getFormatter(true).formatDistance(distanceMeters, false);

            if (text == null)
            {
                return "";
            }
            else
            {
                return text.getText();
            }
        }
        catch (IncorrectPrimitiveType | CorruptPrimitive e)
        {
            e.printStackTrace();
            
            return null;
        }
    }
    
    private static Formatter getFormatter(boolean pretty)
    {
        // Only the country code is compared, so any locale whose country is US uses imperial
        // units, whatever its language.
        final boolean imperial = Locale.getDefault().getCountry().equals(Locale.US.getCountry());
        
        if (imperial)
        {
            if (pretty)
            {
                return Formatter.ImperialPretty;
            }
            else
            {
                return Formatter.Imperial;
            }
        }
        else
        {
            if (pretty)
            {
                return Formatter.MetricPretty;
            }
            else
            {
                return Formatter.Metric;
            }
        }
    }
    
    @Override
    public void activateFunction()
    {
        FunctionLifecycle.activate(this);
    }
    
    @Override
    public void deactivateFunction()
    {
        FunctionLifecycle.deactivate(this);
    }
    
    @Override
    public final Type.Any execute(@NonNull IFunctionArguments functionArguments, @NonNull ExecutionContext executionContext, @NonNull IUpdatables updatables)
    {
        try
        {
            // The plain formatter with label true selects the abbreviation keys; for example, 1500
            // meters in a metric locale becomes 1.5 kilometers, which rounds to 2.
            return getFormatter(false).formatDistance(functionArguments.<Distance>get(0).intValue(), true);
        }
        catch (IncorrectPrimitiveType | CorruptPrimitive e)
        {
            e.printStackTrace();
            
            return null;
        }
    }
    
    /**
     * Each constant tries units from largest to smallest and falls back to the smallest unit
     * without checking relevance, so values under one unit, including 0 and negatives, are shown
     * in inches or centimeters.
     */
    private enum Formatter
    {
        Imperial
                {
                    @Override
                    public Type.Any formatDistance(int value, boolean label)
                    {
                        // For example, 2000 m is about 1.24 miles, which is relevant and rounds to
                        // 1; 300 m is only 0.19 miles, so it falls to feet, giving 984.
                        if (Unit.Miles.isRelevant(value))
                        {
                            return Unit.formatWith(Unit.Miles, value, label);
                        }
                        else if (Unit.Feet.isRelevant(value))
                        {
                            return Unit.formatWith(Unit.Feet, value, label);
                        }
                        else
                        {
                            return Unit.formatWith(Unit.Inches, value, label);
                        }
                    }
                },
        ImperialPretty
                {
                    @Override
                    public Type.Any formatDistance(int value, boolean label)
                    {
                        // Here uses its own threshold, so up to 15 m shows the fixed text; 16 m
                        // falls through to the Imperial unit choice.
                        if (Unit.Here.isRelevant(value))
                        {
                            return Unit.formatWith(Unit.Here, value, label);
                        }
                        else
                        {
                            return Formatter.Imperial.formatDistance(value, label);
                        }
                    }
                },
        Metric
                {
                    @Override
                    public Type.Any formatDistance(int value, boolean label)
                    {
                        // 999 m is 0.999 km, below one, so it shows as 999 meters; 1000 m is the
                        // first value shown in kilometers.
                        if (Unit.Kilometers.isRelevant(value))
                        {
                            return Unit.formatWith(Unit.Kilometers, value, label);
                        }
                        else if (Unit.Meters.isRelevant(value))
                        {
                            return Unit.formatWith(Unit.Meters, value, label);
                        }
                        else
                        {
                            return Unit.formatWith(Unit.Centimeters, value, label);
                        }
                    }
                },
        MetricPretty
                {
                    @Override
                    public Type.Any formatDistance(int value, boolean label)
                    {
                        if (Unit.Here.isRelevant(value))
                        {
                            return Unit.formatWith(Unit.Here, value, label);
                        }
                        else
                        {
                            // Delegates to Metric instead of repeating its unit order, so any
                            // change to the metric choice applies to the pretty form too.
                            return Formatter.Metric.formatDistance(value, label);
                        }
                    }
                };
        
        public abstract Type.Any formatDistance(int value, boolean label);
    }
    
    /**
     * Each constant's factor is the number of that unit in one meter; isRelevant and
     * formatDistance both multiply the meter value by it.
     */
    private enum Unit
    {
        Inches(39.3701f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean label)
                    {
                        if (label)
                        {
                            // Here true selects the abbreviation key, the same as the parameter
                            // named abbreviate in the other constants.
                            return getLocalizedDistanceText("native.formatting.length.inches.abbreviation", "Inches", value);
                        }
                        else
                        {
                            return getLocalizedDistanceText("native.formatting.length.inches", "Inches", value);
                        }
                    }
                },
        Feet(3.28084f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean abbreviate)
                    {
                        if (abbreviate)
                        {
                            return getLocalizedDistanceText("native.formatting.length.feet.abbreviation", "Feet", value);
                        }
                        else
                        {
                            return getLocalizedDistanceText("native.formatting.length.feet", "Feet", value);
                        }
                    }
                },
        Miles(0.000621371f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean abbreviate)
                    {
                        if (abbreviate)
                        {
                            return getLocalizedDistanceText("native.formatting.length.miles.abbreviation", "Miles", value);
                        }
                        else
                        {
                            return getLocalizedDistanceText("native.formatting.length.miles", "Miles", value);
                        }
                    }
                },
        Centimeters(100.0f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean abbreviate)
                    {
                        if (abbreviate)
                        {
                            return getLocalizedDistanceText("native.formatting.length.centimeters.abbreviation", "Centimeters", value);
                        }
                        else
                        {
                            return getLocalizedDistanceText("native.formatting.length.centimeters", "Centimeters", value);
                        }
                    }
                },
        Meters(1.0f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean abbreviate)
                    {
                        if (abbreviate)
                        {
                            return getLocalizedDistanceText("native.formatting.length.meters.abbreviation", "Meters", value);
                        }
                        else
                        {
                            return getLocalizedDistanceText("native.formatting.length.meters", "Meters", value);
                        }
                    }
                },
        Kilometers(0.001f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean abbreviate)
                    {
                        if (abbreviate)
                        {
                            return getLocalizedDistanceText("native.formatting.length.kilometers.abbreviation", "Kilometers", value);
                        }
                        else
                        {
                            return getLocalizedDistanceText("native.formatting.length.kilometers", "Kilometers", value);
                        }
                    }
                },
        /**
         * The factor is never used for output: this constant ignores the converted value and
         * returns a fixed data entry, and it overrides isRelevant with a plain meter threshold.
         */
        Here(1.0f)
                {
                    @Override
                    protected Type.Any formatDistanceUnit(int value, boolean abbreviate)
                    {
                        return BaseOccasioApplication.getData("native.objects.mapView.routes.distance.here");
                    }
                    
                    @Override
                    protected boolean isRelevant(int value)
                    {
                        return value <= 15;
                    }
                };
        
        /**
         * Units per meter, for example 3.28084 for feet and 0.001 for kilometers.
         */
        private final float metersFactor;
        
        static Type.Any formatWith(Unit unit, int value, boolean label)
        {
            return unit.formatDistance(value, label);
        }
        
        static Type.Any getLocalizedDistanceText(String dataName, String parameterName, int distance)
        {
            return getText(dataName, parameterName, distance);
        }
        
        Unit(float metersFactor)
        {
            this.metersFactor = metersFactor;
        }
        
        private Type.Any formatDistance(int value, boolean label)
        {
            // Rounds to the nearest whole unit after conversion, so 1400 m shows as 1 km and 1500
            // m as 2 km.
            return formatDistanceUnit(Math.round(value * metersFactor), label);
        }
        
        protected abstract Type.Any formatDistanceUnit(int value, boolean abbreviate);
        
        private static Type.Any getText(String dataName, String numberParamName, int distance)
        {
            final Map<String, Text> parameters = new HashMap<>();
            
            // The number goes in both as a digit string and with DecimalProperties set to zero
            // fraction digits, matching the whole value produced by rounding.
            parameters.put(numberParamName, new Text(Integer.toString(distance), DecimalProperties.valueOf(distance, 0, 0)));

            // The parameter name, such as "Miles", must match the placeholder used by the data
            // entry named by dataName.
            return BaseOccasioApplication.getData(dataName, parameters);
        }
        
        protected boolean isRelevant(int value)
        {
            // The check uses the unrounded product, so 1609 m is 0.9998 miles and not relevant; it
            // is shown as 5279 feet instead of rounding up to 1 mile.
            return value * metersFactor >= 1;
        }
    }
}
