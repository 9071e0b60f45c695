/*
 * Turns a duration in seconds into display text, either as localized unit phrases looked up
 * through BaseOccasioApplication.getData or as zero-padded clock digits. Unit holds each unit's
 * factor from seconds and its text key, and Formatter chooses among the units. The script entry
 * point execute uses Short when the second argument equals the "short" enumeration and Generic
 * otherwise. The static helper formatTimeInterval always uses Pretty.
 */
package cynelia.com.occasio.scream.functions.formatting;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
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

/**
 * Formats a time interval to a nice string.
 * Can be in short - mm:ss or hh:mm:ss - or long format - 30 seconds, 2 minutes, 1 hour...
 * <p>
 * Input parameters:
 * 0 time interval
 * 1 Short       Format kind
 */
public class FormatTimeInterval implements Function {
	public static final String TYPE = "formatTimeInterval";

	/**
	 * Each constant scales seconds by secondsFactor, rounds, and looks up its text. The last two
	 * constants pass no number label, so their text never contains the number.
	 */
	private enum Unit {
		Seconds(1f) {
			@Override
			protected Type.Any formatTimeIntervalUnit(int duration) {
				return getUnitText("native.formatting.timeInterval.seconds", "Seconds", duration);
			}
		},
		Minutes(1f / 60) {
			@Override
			protected Type.Any formatTimeIntervalUnit(int duration) {
				return getUnitText("native.formatting.timeInterval.minutes", "Minutes", duration);
			}
		},
		Hours(1f / 3600) {
			@Override
			protected Type.Any formatTimeIntervalUnit(int duration) {
				return getUnitText("native.formatting.timeInterval.hours", "Hours", duration);
			}
		},
		Days(1f / 86400) {
			@Override
			protected Type.Any formatTimeIntervalUnit(int duration) {
				return getUnitText("native.formatting.timeInterval.days", "Days", duration);
			}
		},
		/**
		 * Uses the minutes factor only for rounding. Its own isRelevant tests raw seconds, so it
		 * applies to 30 seconds and less.
		 */
		LessThanOneMinute(1f / 60) {
			@Override
			protected Type.Any formatTimeIntervalUnit(int duration) {
				return getUnitText("native.objects.mapView.routes.duration.lessThanOneMinute", null, duration);
			}

			@Override
			protected boolean isRelevant(int duration) {
				return duration <= 30;
			}
		},
		/**
		 * Relevant up to 90 seconds. Pretty checks it only after LessThanOneMinute, so in practice
		 * it covers 31 to 90 seconds.
		 */
		AboutOneMinute(1f / 60) {
			@Override
			protected Type.Any formatTimeIntervalUnit(int duration) {
				return getUnitText("native.objects.mapView.routes.duration.aboutOneMinute", null, duration);
			}

			@Override
			protected boolean isRelevant(int duration) {
				return duration <= 90;
			}
		};

		private final float secondsFactor;

		private static Type.Any formatInUnit(Unit unit, int duration) {
			return unit.formatTimeInterval(duration);
		}

		private Type.Any formatTimeInterval(int duration) {
			// Converts seconds to the unit and rounds to the nearest whole number. For example,
			// Hours with 7200 gives 2, and Minutes with 100 gives 1.67, rounded to 2.
			return formatTimeIntervalUnit(Math.round(duration * secondsFactor));
		}

		private static Type.Any getUnitText(String key, String numberLabel, int duration) {
			Type.Any fullText;

			// The number is passed under the label the localized text expects, as a Text with zero
			// decimal places. With a null label the map stays empty.
			Map<String, Text> params = new HashMap<>();
			if (numberLabel != null)
				params.put(numberLabel, new Text(Integer.toString(duration), DecimalProperties.valueOf(duration, 0, 0)));
			fullText = BaseOccasioApplication.getData(key, params);

			return fullText;
		}

		protected boolean isRelevant(int duration) {
			// True once the duration reaches one whole unit: Days needs 86400 seconds or more,
			// Hours 3600 and Minutes 60.
			return duration * secondsFactor >= 1f;
		}

		Unit(float secondsFactor) {
			this.secondsFactor = secondsFactor;
		}

		protected abstract Type.Any formatTimeIntervalUnit(int duration);
	}

	private enum Formatter {
		/**
		 * Picks the largest unit holding at least one whole unit, checking from days down. For
		 * example, 4000 seconds gives round(1.11) = 1 hour, and anything under 60 seconds falls
		 * through to seconds.
		 */
		Generic {
			@Override
			public Type.Any format(int duration) {
				if (Unit.Days.isRelevant(duration)) {
					return Unit.formatInUnit(Unit.Days, duration);
				} else if (Unit.Hours.isRelevant(duration)) {
					return Unit.formatInUnit(Unit.Hours, duration);
				} else if (Unit.Minutes.isRelevant(duration)) {
					return Unit.formatInUnit(Unit.Minutes, duration);
				} else {
					return Unit.formatInUnit(Unit.Seconds, duration);
				}
			}
		},
		Pretty {
			@Override
			public Type.Any format(int duration) {
				// Short durations get fixed phrases instead of a number, and anything over 90
				// seconds is handled exactly as Generic.
				if (Unit.LessThanOneMinute.isRelevant(duration)) {
					return Unit.formatInUnit(Unit.LessThanOneMinute, duration);
				} else if (Unit.AboutOneMinute.isRelevant(duration)) {
					return Unit.formatInUnit(Unit.AboutOneMinute, duration);
				} else {
					return Generic.format(duration);
				}
			}
		},
		Short {
			@Override
			public Type.Any format(int duration) {
				// Splits the duration into clock fields. For example, 3725 gives 1, 2 and 5, shown
				// as 01:02:05, while 125 gives 02:05 because the hours field is dropped when it is
				// zero. Hours are not wrapped at 24.
				int hours = duration / 3600;
				int minutes = (duration % 3600) / 60;
				int seconds = (duration % 60);

				if (hours > 0) {
					return new Text(String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds));
				} else {
					return new Text(String.format(Locale.ROOT, "%02d:%02d", minutes, seconds));
				}
			}
		};

		abstract public Type.Any format(int duration);
	}

	/**
	 * Compared with equals against the second script argument to select the Short formatter.
	 */
	private static final Enumeration shortEnumeration = new Enumeration("short");

	/**
	 * Formats the duration in the pretty format and returns it as a plain string.
	 *
	 * @param duration the duration to be formatted
	 * @return String, the formatted duration or null on error.
	 */
	public static String formatTimeInterval(int duration) {
		try {
			// The Pretty result is cast to Text, so the looked-up data must be Text. A null lookup
			// yields an empty string.
			Text duration_string = (Text) (Formatter.Pretty.format(duration));
			if (duration_string == null) {
				return "";
			} else {
				return duration_string.getText();
			}
		} catch (IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void activateFunction() {
		FunctionLifecycle.activate(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionLifecycle.deactivate(this);
	}

	@Override
	public final Type.Any execute(@NonNull IFunctionArguments args,
	                              @NonNull ExecutionContext execution_context,
	                              @NonNull IUpdatables observer) {
		try {
			// The first argument's intValue is treated as seconds. Any second argument other than
			// the short enumeration gives unit phrasing through Generic, not Pretty.
			if (shortEnumeration.equals(args.getOptional(1))) {
				return Formatter.Short.format(((TimeInterval) args.get(0)).intValue());
			} else {
				return Formatter.Generic.format(((TimeInterval) args.get(0)).intValue());
			}
		} catch (IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
			return null;
		}
	}
}
