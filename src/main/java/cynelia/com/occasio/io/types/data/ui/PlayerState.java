/*
 * Names four player states, each holding a lowercase string returned by getOccasioString; it has
 * no parsing, parceling or JavaScript conversion.
 */
package cynelia.com.occasio.io.types.data.ui;

public enum PlayerState
{
    Playing("playing"),
    Paused("paused"),
    Loading("loading"),
    Errored("errored"),
    ;

    /**** MARK: - Initialisation - ****/
    private final String occasioString;

    PlayerState(String occasioString)
    {
        this.occasioString = occasioString;
    }



    /**** MARK: - Public - ****/
    public final String getOccasioString()
    {
        return this.occasioString;
    }
}
