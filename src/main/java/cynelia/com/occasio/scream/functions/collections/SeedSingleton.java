package cynelia.com.occasio.scream.functions.collections;

import java.util.Random;

/**
 * The seed every shuffle mixes into its sort keys. It is drawn once per process, so shuffles keep
 * the same order while the app runs and get a new one on the next launch.
 */
public class SeedSingleton {
    private static SeedSingleton instance;

    private final int seed = new Random().nextInt();

    public static synchronized SeedSingleton getInstance() {
        if (instance == null) {
            instance = new SeedSingleton();
        }
        return instance;
    }

    public int getSeed() {
        return seed;
    }
}
