/*
 * Shows a vertically scrolling list whose rows come from a recycling collection of group
 * properties, with an optional header row above and an optional footer row below. The constructor
 * inflates the header and footer once, hands them and the collection to a private adapter, and
 * subscribes to the collection's update manager so any change rebinds the whole list. The adapter
 * counts header, content and footer separately. Content row types, creation and binding go to the
 * collection, while the header and footer rows wrap the already inflated views in frame layouts.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.HeaderFooterRecyclerViewAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RecyclerView;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.DensityUtils;

/**
 * List widget built only through RecycleListViewProperties.initBaseView, because the constructor
 * is package-private.
 */
public class RecycleListView extends RecyclerView implements IOccasioCompatible {

    public static final String TAG = "RecycleListView";
    private final RecycleListViewProperties properties;

    private final CollectionAdapter mCollectionAdapter;

    /**
     * The order matters: the layout manager is set before the adapter. The header and footer are
     * inflated with this list as their parent before the adapter that shows them exists.
     */
    RecycleListView(Parent parent, RecycleListViewProperties properties) {
        super(parent, properties);
        this.properties = properties;
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Auto-measure lets the manager size the list from its children, so a wrap-content list
        // grows with its rows instead of needing a fixed height.
        manager.setAutoMeasureEnabled(true);
        this.setLayoutManager(manager);
        // Set up header and footer items
        final IOccasioCompatible inflatedHeader = properties.mHeaderDefinition != null ? properties.mHeaderDefinition.init(this) : null;
        // A missing header or footer definition leaves a null here. The adapter then reports zero
        // rows for that slot, so its create callback is never reached.
        final IOccasioCompatible inflatedFooter = properties.mFooterDefinition != null ? properties.mFooterDefinition.init(this) : null;
        // Create the adapter over the groups
        mCollectionAdapter = new CollectionAdapter(this, inflatedHeader, inflatedFooter, properties.mGroups);

        // Add adapter

        this.setAdapter(mCollectionAdapter);

        // Reload whenever the groups change
        properties.mGroups.getUpdateManager().addObserver(groupsObserver);

    }

    /**
     * Field initializers run after super() but before the rest of the constructor body, so this
     * observer already exists when the constructor registers it.
     */
    private final Observer groupsObserver = new Observer() {
        @Override
        public void update() {
            reload();
        }
    };

    /**
     * Tells the adapter that every item may have changed. RecyclerView then rebinds all visible
     * rows, header and footer included, instead of animating single changes.
     */
    public void reload() {
        // Reload entire list
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    public RecycleListViewProperties getProperties() {
        return properties;
    }

    /**
     * Static nested class, so it holds no hidden reference to the list. The list is passed in as
     * the Parent that new group rows are inflated into.
     */
    private static class CollectionAdapter extends HeaderFooterRecyclerViewAdapter<CollectionAdapter.ItemViewHolder, CollectionAdapter.HeaderViewHolder, CollectionAdapter.FooterViewHolder> {

        private final Parent parent;
        private final IOccasioCompatible mHeader;
        private final IOccasioCompatible mFooter;
        private final RecyclingReplicatableCollection<RecycleListGroupProperties> mGroups;

        private CollectionAdapter(Parent parent, IOccasioCompatible header, IOccasioCompatible footer, RecyclingReplicatableCollection<RecycleListGroupProperties> groups) {
            this.parent = parent;
            this.mHeader = header;
            this.mFooter = footer;
            this.mGroups = groups;
        }

        @Override
        public int getContentItemViewType(int position) {
            // Row types come straight from the collection, so each group kind gets its own
            // recycled holder pool.
            return this.mGroups.getItemViewType(position);
        }

        @Override
        protected int getContentItemCount() {
            return this.mGroups.getNumberOfItems();
        }

        @Override
        protected int getFooterItemCount() {
            // A footer takes exactly one row when present and none when absent. For example, three
            // groups with a header and a footer give five rows.
            return this.mFooter == null ? 0 : 1;
        }

        @Override
        protected int getHeaderItemCount() {
            return this.mHeader == null ? 0 : 1;
        }

        @Override
        protected void onBindContentItemViewHolder(ItemViewHolder itemViewHolder, int index) {
            // Binding only points the collection at the stored replicatable holder for this index.
            // The row's Android view was fixed when the holder was created.
            this.mGroups.initViewHolderAtIndex(itemViewHolder.getReplicatableObjectViewHolder(), index);
        }

        /**
         * The header and footer views are complete when inflated, so binding has nothing to
         * update.
         */
        @Override
        protected void onBindFooterItemViewHolder(FooterViewHolder footerViewHolder, int index) {
        }

        @Override
        protected void onBindHeaderItemViewHolder(HeaderViewHolder headerViewHolder, int index) {
        }

        @Override
        protected ItemViewHolder onCreateContentItemViewHolder(ViewGroup parent, int index, Integer viewType) {
            final ReplicatableObject.ViewHolder replicatableViewHolder;
            // The base adapter may pass no view type. In that case the type is looked up from the
            // index, and the one-argument overload of createViewHolderForType is used.
            if (viewType != null) {
                replicatableViewHolder = this.mGroups.createViewHolderForType(viewType, index);
            } else {
                replicatableViewHolder = this.mGroups.createViewHolderForType(this.mGroups.getItemViewType(index));
            }

            // The cast requires that every group type's properties inflate a RecycleListGroup. Any
            // other view type here throws ClassCastException when the row is created.
            return new ItemViewHolder((RecycleListGroup) replicatableViewHolder.properties().init(this.parent), replicatableViewHolder);
        }

        @Override
        protected FooterViewHolder onCreateFooterItemViewHolder(ViewGroup parent) {
            FrameLayout footerLayout = new FrameLayout(parent.getContext());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the wrapper spans the list's width
            // and is as tall as the footer view.
            footerLayout.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -2));
            // mFooter is non-null here, because this callback only runs when the footer count is
            // 1.
            footerLayout.addView(this.mFooter.getAsAndroidView());
            // 28 dp is converted to pixels for the current screen density and applied as top
            // padding, which leaves a gap between the last group and the footer.
            footerLayout.setPadding(0, DensityUtils.dpToPx(28f), 0, 0);
            return new FooterViewHolder(footerLayout);
        }

        @Override
        protected HeaderViewHolder onCreateHeaderItemViewHolder(ViewGroup parent) {
            FrameLayout headerLayout = new FrameLayout(parent.getContext());
            headerLayout.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -2));
            // The header view was inflated once in the list constructor. This only places it
            // inside a full-width wrapper.
            headerLayout.addView(this.mHeader.getAsAndroidView());
            return new HeaderViewHolder(headerLayout);
        }

        protected static class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            private HeaderViewHolder(View view) {
                super(view);

            }
        }

        protected static class FooterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            private FooterViewHolder(View view) {
                super(view);

            }
        }

        /**
         * Pairs the group's Android view with the collection's own holder, so
         * onBindContentItemViewHolder can reach the collection-side state through the getter.
         */
        protected static class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            private final ReplicatableObject.ViewHolder replicatableObjectViewHolder;

            public ReplicatableObject.ViewHolder getReplicatableObjectViewHolder() {
                return replicatableObjectViewHolder;
            }

            private ItemViewHolder(RecycleListGroup view, ReplicatableObject.ViewHolder replicatableObjectViewHolder) {
                super(view);
                this.replicatableObjectViewHolder = replicatableObjectViewHolder;
            }
        }


    }
}
