package cynelia.com.occasio.io.property;

import clearable.Clearable;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.DependencySet;

public interface SingleApplier<T> {

  /**
   * An applier is something that you essentially pass as a lambda to the container
   * and it will add the property to the update dependency-tree. Should the value
   * of the property change the applier gets called again with the updated value.
   *
   * @param value The value of the property passed by the single applier property
   */
  void apply(T value);

  /**
   * Observer for one property. It has no container, so clearing only unsubscribes it.
   */
  class SingleApplierObserver<T> extends Observer implements Clearable {

    private final AnyProperty property;
    private final SingleApplier<T> applier;

    /**
     * The applier runs once with the current value during construction.
     */
    protected SingleApplierObserver(SingleApplier<T> applier, AnyProperty property) {
      this.property = property;
      this.applier = applier;
      update();
    }

    @Override
    protected final void update() {
      clear();
      DependencySet updates = new DependencySet();
      // Reading the property records its dependencies into updates. These then become the update
      // managers this observer subscribes to.
      applier.apply((T) property.getOptionalValue(updates));
      for (UpdatingType update : updates) {
        update.getUpdateManager().addObserver(this);
      }
    }

    @Override
    public void clear() {
      removeFromAllUpdateManagers();
    }
  }
}
