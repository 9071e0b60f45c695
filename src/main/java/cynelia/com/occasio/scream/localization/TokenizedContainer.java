/*
 * Supplies the data stored under a key, either plain or rendered with a map of named Text values.
 */
package cynelia.com.occasio.scream.localization;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.Map;

public interface TokenizedContainer {
    Type.Any getData(final String key, final Map<String, Text> values);
    Type.Any getData(final String key);
}
