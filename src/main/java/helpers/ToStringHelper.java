package helpers;

public final class ToStringHelper {

    private ToStringHelper() {
    }

    /**
     * "Name[a=1.0, b=2.0]": the simple class name, then each value under the name at the same
     * place in the ';'-separated names.
     */
    public static String toStringConcat(Object[] fieldValues, Class<?> type, String names) {
        String[] fieldNames = names.split(";");
        StringBuilder text = new StringBuilder(type.getSimpleName()).append('[');
        for (int i = 0; i < fieldValues.length; i++) {
            if (i > 0) text.append(", ");
            text.append(i < fieldNames.length ? fieldNames[i] : String.valueOf(i)).append('=').append(fieldValues[i]);
        }
        return text.append(']').toString();
    }
}
