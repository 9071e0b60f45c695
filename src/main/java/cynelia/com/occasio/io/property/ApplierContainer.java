package cynelia.com.occasio.io.property;

import clearable.Clearable;

import java.util.ArrayList;
import java.util.List;

public class ApplierContainer {

  /**
   * Each entry subscribes to its dependencies as soon as it is added.
   */
  private final List<Clearable> observers = new ArrayList<>();

  /**
   * Adds an applier to this container. Should one of the properties observed
   * by the applier be updated, the applier gets called again.
   *
   * @param applier The applier to add to this container
   */
  public void addApplier(AbstractApplier applier) {
    // The applier runs right away, inside this call.
    observers.add(new AbstractApplier.AbstractApplierObserver(applier));
  }

  /**
   * Adds a single applier to this container. The single applier gets the value
   * of the given property. In addition, when the property's value changes the
   * single applier gets called again.
   *
   * @param property The property to apply
   * @param applier The applier to add as a single applier to this container
   */
  public <T> void addSingleApplier(AnyProperty property, SingleApplier<T> applier) {
    observers.add(new SingleApplier.SingleApplierObserver<>(applier, property));
  }

  /**
   * Every observer is unsubscribed before the list is emptied, so a cleared container stops
   * reacting and can be reused.
   */
  public void clear() {
    for(Clearable clear : observers) {
      clear.clear();
    }
    observers.clear();
  }
}
