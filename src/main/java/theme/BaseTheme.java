package theme;

/**
 * Base of the app-wide theme read from Occasio.json's properties (see InterfaceTheme).
 */
public abstract class BaseTheme {
}
