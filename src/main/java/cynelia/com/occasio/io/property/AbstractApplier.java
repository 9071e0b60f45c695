package cynelia.com.occasio.io.property;

import clearable.Clearable;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.DependencySet;

public interface AbstractApplier {

  /**
   * An applier is something that you essentially pass as a lambda to the container
   * and it will add the properties to the update dependency-tree. Should the value
   * of a property change the applier gets called again.
   *
   * @param container The container of the appliers
   * @param updates Collects the updatables the applier depends on
   */
  void apply(ApplierContainer container, IUpdatables updates);

  /**
   * Observer that reruns its applier whenever any dependency recorded during the last run reports
   * an update.
   */
  class AbstractApplierObserver extends Observer implements Clearable {

    private final ApplierContainer container = new ApplierContainer();
    private final AbstractApplier applier;

    public AbstractApplierObserver(AbstractApplier applier) {
      this.applier = applier;
      // The applier runs once immediately when the observer is constructed.
      update();
    }

    @Override
    public void update() {
      // Clearing first unsubscribes from the previous dependencies and drops nested appliers, so
      // reruns do not pile up observers. Dependencies no longer read stop triggering updates.
      clear();
      DependencySet updates = new DependencySet();
      applier.apply(container, updates);
      for (UpdatingType update : updates) {
        update.getUpdateManager().addObserver(this);
      }
    }

    @Override
    public void clear() {
      removeFromAllUpdateManagers();
      container.clear();
    }
  }
}
