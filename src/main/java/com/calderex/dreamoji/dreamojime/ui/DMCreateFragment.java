/*
 * Runs the screen for creating or editing one character. It first downloads the category and item
 * data and the SVG assets if needed, showing a loading screen while it does. It then drives three
 * horizontal lists: main categories, the subcategories of the chosen main category, and the items
 * of the chosen subcategory. Each list is fed by an asynchronous Realm query whose change listener
 * rebuilds the wrapper lists and refreshes the adapters. Picking an item puts it on the character
 * in place of the current category's items, recomputes which categories are blocked and may redraw
 * the character. Saving, cancelling, deleting and colour picking go through dialogs or a picker
 * activity.
 */
package com.calderex.dreamoji.dreamojime.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderex.dreamoji.MainActivity;
import com.calderex.dreamoji.R;
import com.calderex.dreamoji.analytics.Analytics;
import com.calderex.dreamoji.apimodel.DMApiResponse;
import com.calderex.dreamoji.apimodel.TrailmojiCategoriesApiResponse;
import com.calderex.dreamoji.dreamojime.DreamojiMe;
import com.calderex.dreamoji.dreamojime.adapter.DMCategoryListViewAdapter;
import com.calderex.dreamoji.dreamojime.adapter.DMItemsListViewAdapter;
import com.calderex.dreamoji.dreamojime.adapter.TrailmojiCategoryAdapter;
import com.calderex.dreamoji.dreamojime.model.DMCategory;
import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.dreamojime.model.DMColors;
import com.calderex.dreamoji.dreamojime.model.DMItem;
import com.calderex.dreamoji.dreamojime.model.TrailmojiCategory;
import com.calderex.dreamoji.networking.DreamojiAPI;
import com.calderex.dreamoji.storage.RealmDMCategory;
import com.calderex.dreamoji.storage.RealmDMItem;
import com.calderex.dreamoji.storage.RealmDMSvgLayer;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmTrailmojiCategory;
import com.calderex.dreamoji.storage.SVGHelper;
import com.calderex.dreamoji.utility.Utils;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapters are created and listeners registered in onViewCreated, and the character is loaded
 * lazily inside the first items listener. Any code that touches character therefore runs only
 * after that listener has fired at least once.
 */
public class DMCreateFragment extends Fragment {
    static final String TAG = DMCreateFragment.class.getSimpleName();

    /**
     * A null value means a new character is being created. The delete button is hidden in that
     * case, and loadCharacterIfNeeded instantiates a fresh character instead of looking one up.
     */
    public String characterId = null;
    /**
     * Stays null until loadCharacterIfNeeded runs from the items listener. selectItem,
     * disableBlockedCategories and the save path all dereference it.
     */
    private DMCharacter character = null;

    // Views
    private ImageButton cancelButton = null;
    private ImageButton saveButton = null;
    private ImageButton deleteButton = null;
    private ImageView svgTestImage = null;
    private DMCharacterLayout characterLayout = null;
    private DMColorPickerButton colorPickerButton = null;

    private RelativeLayout dmContainerLayout = null;
    private RelativeLayout loadingLayout = null;
    private TextView progressTextView = null;

    private RecyclerView mainCategoryListView = null;
    private TrailmojiCategoryAdapter mainCategoryAdapter = null;

    private RecyclerView categoryListView = null;
    private DMCategoryListViewAdapter categoryListViewAdapter = null;

    private RecyclerView itemsListView = null;
    private DMItemsListViewAdapter itemsListViewAdapter = null;

    private DreamojiAPI api = null;

    /**
     * The Realm results are kept in fields so their change listeners stay attached while the
     * screen lives, and so that onDestroy and fetchItemsForCategory can remove those listeners.
     */
    private RealmResults<RealmTrailmojiCategory> realmTrailmojiCategories = null;
    private RealmResults<RealmDMCategory> realmCategories = null;
    private RealmResults<RealmDMItem> realmItems = null;
    /**
     * The categories list is rebuilt as a new list on each update, and its indices match
     * categoryListViewAdapter positions. The items list indices match itemsListViewAdapter
     * positions, including a leading blank entry when the category allows no selection.
     */
    private ArrayList<DMCategory> categories = null;
    private ArrayList<DMItem> items = null;
    private ArrayList<TrailmojiCategory> trailmojiCategories;

    /**
     * Prevents a second picker launch from a repeated tap while one is already open. Both outcomes
     * handled in onActivityResult reset it.
     */
    private Boolean openingColorPicker = false;
    /**
     * Gates the redraw and scale animation in updateCharacterIfNeeded and is cleared after one
     * redraw. It starts true so the first automatic selection draws the character. After that,
     * only a user tap on an item sets it again.
     */
    private Boolean shouldUpdateCharacter = true;
    /**
     * Set by each item tap. didTapCancelButton reads it to decide whether to confirm, and both
     * choices in the passive save dialog clear it.
     */
    public Boolean hasModified = false;
    /**
     * Set true only when the network fetch chain starts. Every success or failure end of that
     * chain, including downloadAssets finding nothing to fetch, sets it back to false.
     */
    public Boolean isDownloading = false;

    /**
     * Null until the trailmoji categories first load, when it defaults to the first one. While it
     * is null, updateCategoriesFromRealmCategories does nothing.
     */
    private TrailmojiCategory selectedMainCategory = null;

    // Fragment Lifecycle
    @Override
    public void onDestroy() {
        // Cancels the requests made through api and detaches the Realm listeners, so their
        // callbacks no longer update this fragment's views once it is destroyed.
        super.onDestroy();
        if (api != null) api.cancelAll();
        realmTrailmojiCategories.removeAllChangeListeners();
        realmCategories.removeAllChangeListeners();
        if (realmItems != null) realmItems.removeAllChangeListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dm_fragment_create, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstance) {

        cancelButton = view.findViewById(R.id.cancelButton);
        saveButton = view.findViewById(R.id.saveButton);
        dmContainerLayout = view.findViewById(R.id.dmContainerLayout);
        // The editor stays hidden behind the loading layout until downloadAssets reveals it.
        dmContainerLayout.setVisibility(View.GONE);
        progressTextView = view.findViewById(R.id.progressTextView);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        deleteButton = view.findViewById(R.id.deleteButton);
        // With no id there is no stored character to delete, so the button is hidden;
        // displayDeleteConfirmation also returns early in that case.
        if (characterId == null) {
            deleteButton.setVisibility(View.GONE);
        }
        characterLayout = view.findViewById(R.id.characterLayout);
        mainCategoryListView = view.findViewById(R.id.mainCategoryListView);
        categoryListView = view.findViewById(R.id.categoryListView);
        itemsListView = view.findViewById(R.id.itemsListView);
        colorPickerButton = view.findViewById(R.id.colorPickerButton);
        // Starts on the first default colour and stays hidden until selectItem picks an item that
        // has a colorable value.
        colorPickerButton.setSelectedColor(DMColors.defaultColors[0]);
        colorPickerButton.setVisibility(View.GONE);

        // Setup click listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { didTapCancelButton(); }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { didTapSaveButton(true); }
        });
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { didTapColorPicker(); }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { displayDeleteConfirmation(); }
        });

        // Setup lists
        setupMainCategoryListView();
        setupCategoriesListView();
        setupItemsListView();

        // Start fetching DreamojiMe if needed
        fetchDreamojiMe();

        // Hide the tab bar
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showTabBar(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed picker changes no colour. It only re-allows opening the picker.
        if (resultCode != Activity.RESULT_OK) {
            // The picker was left without a colour; it may be opened again.
            openingColorPicker = false;
            return;
        }

       if (requestCode == DMColorPickerActivity.REQUEST_CODE) {
            openingColorPicker = false;

            // The colour applies to the item highlighted in the selected category, so the two
            // adapter indices are used to index categories and items.
            final DMCategory category = categories.get(categoryListViewAdapter.getSelectedIndex());
            final DMItem item = items.get(itemsListViewAdapter.getSelectedIndex());
            // Falls back to 0 if the extra is missing.
            int selectedColor = intent.getIntExtra(DMColorPickerActivity.SELECTED_COLOR, 0);
            if (getActivity() != null) {
                // Masking drops the alpha byte before formatting. For example, 0xFF3366CC becomes
                // "#3366CC".
                final String selectedHexColor = String.format("#%06X", 0xFFFFFF & selectedColor);
                Analytics.logEvent("dm_selected_color", new HashMap<String, Object>() {{
                    put("color", selectedHexColor);
                }}, getActivity());
            }
            // The colour is stored on the item wrapper, and setCharacter then redraws the
            // character from character and categories so the new colour shows.
            item.selectedColor = selectedColor;

            colorPickerButton.setSelectedColor(selectedColor);
            characterLayout.setCharacter(character, categories);
        }
    }

    // Take action when user taps the cancel button
    private void didTapCancelButton() {
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        // A confirmation is only asked for when an item has been tapped since the last reset of
        // hasModified. Otherwise the screen closes at once.
        if (hasModified) { // Confirm with user and cancel
            AlertDialog.Builder builder;
            // Lollipop and newer get the Material alert dialog theme, while older versions use the
            // builder's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(mainActivity, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(mainActivity);
            }
            builder.setTitle("Are you sure?")
                    .setCancelable(true)
                    .setMessage("You’ve made changes to this character. Are you sure you want to cancel? Changes will be lost.")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            mainActivity.openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
                        }})
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
            return;

        }
        mainActivity.openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
    }

    // Take action when user taps save button
    private void didTapSaveButton(boolean shouldClose) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        Analytics.logEvent("dm_save_tap", null, activity);
        // The snapshot is taken from the current layout before the character is persisted.
        displayLoadingScreen("Saving...");
        characterLayout.takeSnapshot();
        RealmDataStore.shared.saveCharacter(character);
        // The passive save dialog passes false because it navigates to its own target screen
        // afterwards.
        if (shouldClose) {
            activity.openDreamojiMe(DreamojiMe.Screen.LOOKING_GOOD, character.id);
        }
    }

    // Take action when user taps the color picker button
    private void didTapColorPicker() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (!openingColorPicker) {
            openingColorPicker = true;
            Intent intent = new Intent(activity, DMColorPickerActivity.class);
            // Starting the activity through the fragment delivers the result to this fragment's
            // onActivityResult, which matches on REQUEST_CODE.
            startActivityForResult(intent, DMColorPickerActivity.REQUEST_CODE);
        }
    }

    // Set up main category items
    private void setupMainCategoryListView() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        mainCategoryListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mainCategoryAdapter = new TrailmojiCategoryAdapter(activity, new TrailmojiCategoryAdapter.Callback() {

            @Override
            public void didSelectCategory(int index) {
                Log.d(TAG, "Did select main category index: " + index);
                mainCategoryAdapter.setSelectedIndex(index);

                selectedMainCategory = trailmojiCategories.get(index);

                mainCategoryUpdated();
            }
        });
        mainCategoryListView.setAdapter(mainCategoryAdapter);
    }

    /**
     * Rebuilds the subcategory list for the new main category, resets the selection to its first
     * subcategory, and requeries items. If the rebuilt list is empty, fetchItemsForCategory
     * returns without querying.
     */
    private void mainCategoryUpdated() {
        updateCategoriesFromRealmCategories();
        categoryListViewAdapter.updateCategories(categories);
        categoryListViewAdapter.setSelectedIndex(0);
        fetchItemsForCategory();
    }

    // Set up category list
    private void setupCategoriesListView() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        categoryListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        categoryListViewAdapter = new DMCategoryListViewAdapter(activity, new DMCategoryListViewAdapter.Callback() {
            @Override
            public void didSelectCategory(final int index) {
                Log.d(TAG, "Did select category index: " + index);
                categoryListViewAdapter.setSelectedIndex(index);
                fetchItemsForCategory();
                final MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // An anonymous HashMap subclass with an instance initializer builds the
                    // one-entry event map in place.
                    Analytics.logEvent("dm_selected_category", new HashMap<String, Object>() {{
                        put("title", categories.get(index).category.title);
                    }}, activity);
                }
            }
        } );
        categoryListView.setAdapter(categoryListViewAdapter);

        // findAllAsync returns at once. The listener fires when the results first load and again
        // whenever stored trailmoji categories change, for example after updateTrailmojiCategories
        // writes new ones.
        realmTrailmojiCategories = RealmDataStore.getRealm().where(RealmTrailmojiCategory.class).findAllAsync();
        realmTrailmojiCategories.addChangeListener(new RealmChangeListener<RealmResults<RealmTrailmojiCategory>>() {
            @Override
            public void onChange(RealmResults<RealmTrailmojiCategory> results) {
                Log.d(TAG, "Realm trailmoji categories updated: " + realmCategories);
                fetchSubcategoriesForMainCategory();
            }
        });

        // Sorting by sortOrder ascending fixes the order that updateCategoriesFromRealmCategories
        // preserves when it filters.
        realmCategories = RealmDataStore.getRealm().where(RealmDMCategory.class).sort("sortOrder", Sort.ASCENDING).findAllAsync();
        realmCategories.addChangeListener(new RealmChangeListener<RealmResults<RealmDMCategory>>() {
            @Override
            public void onChange(RealmResults<RealmDMCategory> results) {
                Log.d(TAG, "Realm categories updated: " + realmCategories);
                // The adapter is handed the new list object because
                // updateCategoriesFromRealmCategories replaces categories rather than changing it
                // in place.
                updateCategoriesFromRealmCategories();
                categoryListViewAdapter.updateCategories(categories);
                fetchItemsForCategory();
            }
        });
    }

    /**
     * Keeps only the subcategories listed by the selected main category, in sortOrder. For
     * example, if the stored categories are A, B and C and the main category lists B and C, the
     * result is [B, C].
     */
    private void updateCategoriesFromRealmCategories() {
        if (selectedMainCategory == null) {
            return;
        }
        categories = new ArrayList<>();
        // For this particular main category id, the skin category is placed first, ahead of the
        // filtered ones, giving [skin, B, C] in the example above.
        if (selectedMainCategory.id.equals("3193")) {
            RealmDMCategory skinCategory = RealmDataStore.shared.skinCategory();
            DMCategory category = new DMCategory(skinCategory);
            categories.add(category);
        }
        for (RealmDMCategory realmCategory : realmCategories) {
            DMCategory category = new DMCategory(realmCategory);
            if (selectedMainCategory.containsSubCategory(category.id)) {
                categories.add(category);
            }

        }

    }

    // Set up items list
    private void setupItemsListView() {
        // A grid of three rows that scrolls horizontally.
        itemsListView.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.HORIZONTAL, false));
        itemsListViewAdapter = new DMItemsListViewAdapter(getActivity(), new DMItemsListViewAdapter.Callback() {
            @Override
            public void didSelectItem(int index) {
                Log.d(TAG, "Did select item index: " + index);
                // Only a user tap re-enables the redraw and marks the character as changed.
                // Selections made automatically by the items listener do neither.
                shouldUpdateCharacter = true;
                hasModified = true; // Character now has unsaved changes
                selectItem(index);
            }
        });
        itemsListView.setAdapter(itemsListViewAdapter);
    }

    // Handle item selection
    private void selectItem(int index) {
        // Update selection highlighted in UI
        DMCategory category = categories.get(categoryListViewAdapter.getSelectedIndex());
        // Recording the index on the category lets the items listener restore this selection when
        // the user returns to the category, because selectedIndex is then no longer -1.
        itemsListViewAdapter.setSelectedIndex(index);
        category.selectedIndex = index;
        // If the index is past the end of items, the selection is recorded but nothing is applied
        // to the character.
        if (itemsListViewAdapter.getSelectedIndex() >= items.size()) {
            return;
        }
        DMItem item = items.get(itemsListViewAdapter.getSelectedIndex());

        // Check if selected item is blank
        if (item.isNoSelection()) {
            // A blank entry means the character wears nothing from this category. Its items are
            // removed and the colour picker is hidden, but blocked categories and the redraw are
            // still updated.
            removeAllItemsInCharacterFromCategory();
            colorPickerButton.setVisibility(View.GONE);
            disableBlockedCategories();
            updateCharacterIfNeeded();
            return;
        }

        // Log item selection
        if (getActivity() != null && item.realmItem != null && item.realmItem.isValid()) {
            Analytics.logEvent("dm_selected_item", new HashMap<String, Object>() {{
                put("title", item.realmItem.title);
            }}, getActivity());
        }

        // Colorable
        if (item.realmItem.colorable != null) {
            // A value of -1 means no colour has been chosen on this wrapper yet. The item's
            // default colour string is used, unless the character already holds an item with the
            // same id and a colour. For example, a default of "#FF0000" with a saved blue copy on
            // the character gives blue.
            if (item.selectedColor == -1) {
                item.selectedColor = Color.parseColor(item.realmItem.colorable);

                for (DMItem itemInCharacter : character.items) {
                    if (itemInCharacter.id.equals(item.id) && itemInCharacter.selectedColor != -1) {
                        item.selectedColor = itemInCharacter.selectedColor;
                        break;
                    }
                }
            }
            colorPickerButton.setSelectedColor(item.selectedColor);
            colorPickerButton.setVisibility(View.VISIBLE);
        } else {
            colorPickerButton.setVisibility(View.GONE);
        }

        // Update items in character
        removeAllItemsInCharacterFromCategory();
        // Every entry of the current items list is removed first, and then the chosen item is
        // added. The character therefore carries the new item in place of any earlier pick from
        // this list.
        character.items.add(item);

        // This runs after the character's items change, because the newly added or removed item
        // may block or unblock other categories.
        disableBlockedCategories();
        updateCharacterIfNeeded();
        Log.d(TAG, "Items : " + character.items);
    }

    // Handle disabled categories due to current category selection
    private void disableBlockedCategories() {
        // Resetting every category to enabled first lets a category that was blocked only by a
        // removed item become usable again.
        for (DMCategory category : categories) {
            category.isEnabled = true;
        }

        // A category is disabled when any item on the character lists its id in
        // disabledCategories. For example, if a hat lists the hair category id, hair is disabled
        // while the hat is worn. Invalid Realm lists are skipped.
        for (DMItem itemInCharacter : character.items) {
            if (itemInCharacter.realmItem.disabledCategories != null && itemInCharacter.realmItem.disabledCategories.isValid()) {
                for (String disabledCategoryId : itemInCharacter.realmItem.disabledCategories) {
                    for (DMCategory category : categories) {
                        if (category.id.equals(disabledCategoryId)) {
                            category.isEnabled = false;
                        }
                    }
                }
            }
        }
        categoryListViewAdapter.updateCategories(categories);
    }

    private void updateCharacterIfNeeded() {
        // The redraw and the 800 ms grow animation happen at most once per user tap, because the
        // flag is cleared here.
        if (shouldUpdateCharacter) {
            shouldUpdateCharacter = false;
            characterLayout.setCharacter(character, categories);
            scaleAnimation();

        }
    }

    /**
     * List.remove(Object) removes the first equal entry for each item, so items that are not on
     * the character are simply ignored.
     */
    private void removeAllItemsInCharacterFromCategory() {
        for (DMItem item : items) {
            character.items.remove(item);
        }
    }

    private void fetchSubcategoriesForMainCategory() {
        // The list is rebuilt from Realm on each change. A default main category is chosen only
        // when none is set yet, so the user's own choice survives later updates.
        trailmojiCategories = new ArrayList<>();
        for (RealmTrailmojiCategory realmCategory : realmTrailmojiCategories) {
            TrailmojiCategory category = new TrailmojiCategory(realmCategory);
            trailmojiCategories.add(category);
        }
        if (selectedMainCategory == null && trailmojiCategories.size() > 0) {
            selectedMainCategory = trailmojiCategories.get(0);
        }
        // Only the main category adapter is refreshed here.
        mainCategoryAdapter.updateCategories(trailmojiCategories);
    }

    // Load items for selected category
    private void fetchItemsForCategory() {
        // Returns before categories exist, or when the selected index is past the end of the list,
        // for example after a main category with no subcategories is chosen.
        if (categories == null || categoryListViewAdapter.getSelectedIndex() >= categories.size()) {
            return;
        }
        DMCategory category = categories.get(categoryListViewAdapter.getSelectedIndex());
        // A new query replaces realmItems on every category change, and the old one's listener is
        // removed. The new listener fires once the results load and again whenever matching items
        // change.
        if (realmItems != null) realmItems.removeAllChangeListeners();
        // Items are queried by the wrapped category's id and sorted by sortOrder, so listener
        // results line up with the order the adapter shows.
        realmItems = RealmDataStore.getRealm().where(RealmDMItem.class).equalTo("categoryId", category.category.id).sort("sortOrder", Sort.ASCENDING).findAllAsync();
        realmItems.addChangeListener(new RealmChangeListener<RealmResults<RealmDMItem>>() {
            @Override
            public void onChange(RealmResults<RealmDMItem> results) {
                Log.d(TAG, "Realm items updated: " + results);
                updateItemsFromRealmItems();
                itemsListViewAdapter.updateItems(items);
                // The character must exist before the selection code below, which reads
                // character.items through selectItem.
                loadCharacterIfNeeded();

                if (categories != null && categories.size() > categoryListViewAdapter.getSelectedIndex()) {
                    DMCategory category = categories.get(categoryListViewAdapter.getSelectedIndex());

                    // If this category has no pre-selection so far then check if it
                    // has any items that are selected in the character
                    if (category.selectedIndex == -1) {
                        // When no saved index exists, the first item already on the character is
                        // selected. For example, with items [blank, hatA, hatB] and hatB on the
                        // character, the index is 2. With no match it falls back to 0, which is
                        // the blank entry when the category has one.
                        int defaultSelection = 0;
                        int defaultIndex = 0;
                        for (DMItem item : items) {
                            if (character.items.contains(item)) {
                                category.selectedIndex = defaultIndex;
                                break;
                            }
                            defaultIndex++;
                        }
                        defaultSelection = category.selectedIndex != -1 ? category.selectedIndex : defaultSelection;
                        category.selectedIndex = defaultSelection;
                    }

                    // Pre-selected an item by default
                    selectItem(category.selectedIndex);
                    // Scrolls so the restored or default selection is visible.
                    itemsListView.scrollToPosition(category.selectedIndex);
                }
            }
        });
    }

    private void updateItemsFromRealmItems() {
        items = new ArrayList<>();
        // The blank entry goes first when the category allows no selection, which shifts the Realm
        // items' positions up by one.
        DMCategory selectedCategory = categories.get(categoryListViewAdapter.getSelectedIndex());
        if (selectedCategory.hasNoSelection()) {
            items.add(DMItem.noSelectionItem());
        }
        for (RealmDMItem realmItem : realmItems) {
            DMItem item = new DMItem(realmItem);
            items.add(item);
        }
    }

    private void fetchDreamojiMe() {
        displayLoadingScreen("Downloading your wardrobe ...");
        api = new DreamojiAPI(getActivity());
        // shouldFetchDM decides whether to go to the network. Otherwise the already stored data is
        // used and only missing assets are downloaded.
        if (getActivity() == null || DreamojiAPI.shouldFetchDM(getActivity())) {
            isDownloading = true;
            // The chain runs categories, then the main data, then assets. The last-update
            // timestamp is set only after the second step succeeds, and any failure clears it and
            // returns to the selection screen.
            api.fetchTrailmojiCategories(new DreamojiAPI.APICallback() {
                @Override
                public void onSuccess(Object response) {
                    TrailmojiCategoriesApiResponse trailmojiCategoryResponse = (TrailmojiCategoriesApiResponse) response;
                    Log.d(TAG, "Successfully loaded trailmoji categories");
                    // Writing the categories to Realm is what fires the trailmoji categories
                    // listener that fills the main list.
                    RealmDataStore.shared.updateTrailmojiCategories(trailmojiCategoryResponse);
                    fetchTrailmojiSubcategories();
                }

                @Override
                public void onFailure() {
                    hideLoadingScreen();
                    isDownloading = false;
                    if (getActivity() != null) {
                        DreamojiAPI.clearDMLastUpdateTs(getActivity());
                    }
                    if (getActivity() != null) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
                    }
                    Utils.displayError(getActivity(), "Uh oh", "Failed to download wardrobe assets. Please connect to the internet and try again.");
                }
            });
            return;
        }
        downloadAssets();
    }

    private void fetchTrailmojiSubcategories() {
        api.fetchDreamojiMe(new DreamojiAPI.APICallback() {
            @Override
            public void onSuccess(Object response) {
                DMApiResponse dmResponse = (DMApiResponse) response;
                Log.d(TAG, "Successfully loaded myTrailmoji");
                RealmDataStore.shared.updateDreamojiMe(dmResponse);
                if (getActivity() != null) {
                    // Recording the update time lets shouldFetchDM skip the network on a later
                    // open.
                    DreamojiAPI.setDMLastUpdatedTs(getActivity());
                }
                downloadAssets();
            }
            @Override
            public void onFailure() {
                hideLoadingScreen();
                isDownloading = false;
                if (getActivity() != null) {
                    DreamojiAPI.clearDMLastUpdateTs(getActivity());
                }
                if (getActivity() != null) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
                }
                Utils.displayError(getActivity(), "Uh oh", "Failed to download wardrobe assets. Please connect to the internet and try again.");
            }
        });
    }

    private void downloadAssets() {
        ArrayList<String> urls = new ArrayList<>();
        // A synchronous query is used because the URL list is needed immediately.
        RealmResults<RealmDMSvgLayer> realmAssets = RealmDataStore.getRealm().where(RealmDMSvgLayer.class).findAll();
        for (RealmDMSvgLayer asset : realmAssets) {
            if (getActivity() != null) {
                // Files already on disk are skipped. Without an activity that check cannot run, so
                // every asset flagged as needing download is included.
                if (asset.needsDownload && !SVGHelper.svgFileExists(getActivity(), asset.svgAsset)) {
                    urls.add(asset.svgAsset);
                }
            } else {
                if (asset.needsDownload) {
                    urls.add(asset.svgAsset);
                }
            }
        }
        // With nothing to fetch, the editor is shown straight away.
        if (urls.isEmpty()) {
            dmContainerLayout.setVisibility(View.VISIBLE);
            hideLoadingScreen();
            isDownloading = false;
            return;
        }
        api.downloadSVGs(urls, new DreamojiAPI.APICallback() {
            @Override
            public void onSuccess(Object response) {
                dmContainerLayout.setVisibility(View.VISIBLE);
                hideLoadingScreen();
                isDownloading = false;
            }

            @Override
            public void onFailure() {
                // The container is still revealed, but the screen then navigates away to the
                // selection screen and shows the error.
                dmContainerLayout.setVisibility(View.VISIBLE);
                hideLoadingScreen();
                isDownloading = false;
                if (getActivity() != null) {
                    DreamojiAPI.clearDMLastUpdateTs(getActivity());
                }
                if (getActivity() != null) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
                }
                Utils.displayError(getActivity(), "Uh oh", "Failed to download wardrobe assets. Please connect to the internet and try again.");
            }
        });
    }

    private void loadCharacterIfNeeded() {
        // The character is loaded only once, so later items updates keep the in-memory edits
        // instead of reloading them.
        if (character != null) return;
        if (characterId != null) {
            // A lookup that finds nothing leaves character null, so a fresh character is created
            // below.
            character = RealmDataStore.shared.characterWithId(characterId);
        }
        if (character == null) {
            character = DMCharacter.instantiate();
        }
    }

    private void displayDeleteConfirmation() {
        if (characterId == null) {
            return;
        }

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Delete Character?")
                .setCancelable(true)
                .setMessage("Are you sure you want to permanently delete this myTrailmoji Character?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Deletion happens before navigating back to the selection screen.
                        RealmDataStore.shared.deleteCharacter(characterId);
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
                        }
                    }})
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    // Loading
    private void displayLoadingScreen(String loadingText) {
        progressTextView.setText(loadingText);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadingScreen() {
        loadingLayout.setVisibility(RelativeLayout.GONE);
    }

    // Animations
    private void scaleAnimation() {
        // The character grows from zero to full size on both axes around its own centre.
        // setFillAfter keeps the final full-size state.
        Animation anim = new ScaleAnimation(0.00f, 1.00f, 0.00f, 1.00f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);

        anim.setDuration(800);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        characterLayout.startAnimation(anim);
    }

    /**
     * Asks whether to save before moving to screenId. Yes saves without the LOOKING_GOOD
     * navigation, and No discards the changes. Both choices clear hasModified and then go to
     * screenId.
     */
    public void displayPassiveSaveConfirmation(final int screenId) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Save Changes")
                .setCancelable(true)
                .setMessage("Would you like to save changes to your character before exiting myTrailmoji?")
                .setPositiveButton("Yes, Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        didTapSaveButton(false);
                        hasModified = false;
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.gotoScreen(screenId);
                        }
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        hasModified = false;
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.gotoScreen(screenId);
                        }
                    }
                })
                .show();
    }
}
