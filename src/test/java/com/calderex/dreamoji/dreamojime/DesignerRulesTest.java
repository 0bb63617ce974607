/*
 * Checks rules of the character designer against the served wardrobe data. Before each test,
 * storeWardrobe empties the store, parses the served JSON with Gson into RealmDataStore, and
 * copies the served SVG files into the app's external Documents directory. Tests then build DMItem
 * and DMCharacter objects from stored rows and check the character's encoded string, how
 * subcategories are read, and DMCharacterLayout's layers. Layers are found by their z value; their
 * fill colour is read by rendering the SVG that SVGImageView holds in private fields, reached
 * through reflection.
 */
package com.calderex.dreamoji.dreamojime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.view.View;

import com.calderex.dreamoji.AppHarness;
import com.calderex.dreamoji.apimodel.DMApiResponse;
import com.calderex.dreamoji.apimodel.TrailmojiCategoriesApiResponse;
import com.calderex.dreamoji.dreamojime.model.DMCategory;
import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.dreamojime.model.DMColors;
import com.calderex.dreamoji.dreamojime.model.DMItem;
import com.calderex.dreamoji.dreamojime.model.TrailmojiCategory;
import com.calderex.dreamoji.dreamojime.ui.DMCharacterLayout;
import com.calderex.dreamoji.storage.RealmDMCategory;
import com.calderex.dreamoji.storage.RealmDMItem;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmTrailmojiCategory;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the designer's jobs rest on, over the wardrobe of the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DesignerRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeWardrobe() throws Exception {
        // Starts from an empty store, so no rows from an earlier test remain.
        AppHarness.clearStore();
        Gson gson = new Gson();
        RealmDataStore.shared.updateTrailmojiCategories(gson.fromJson(
                read("api/trailmoji-main-categories"), TrailmojiCategoriesApiResponse.class));
        RealmDataStore.shared.updateDreamojiMe(gson.fromJson(read("api/dreamojime-v2"), DMApiResponse.class));
        File documents = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Paths are relative to the working directory. listFiles returns null if stubs/server/svg
        // is missing, and the loop then throws.
        for (File svg : new File("stubs/server/svg").listFiles()) {
            Files.copy(svg.toPath(), new File(documents, svg.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void encodedCharacterStringNamesSkinToneByIndexAndLeavesUncolouredItemsBare() {
        // The skin item's id is built from the tone at index 2. The tee's 0xFF2B7BD9 should appear
        // as 2B7BD9, with alpha dropped, and the cap's -1 leaves it with no colour part.
        String code = character(item("skin_" + DMColors.skinColors[2], -1), item("cap", -1),
                item("tee", 0xFF2B7BD9)).encodedCharacterString();
        // Compared as sets, because the order of the parts is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("SkinToneCategory:skinTone2:be8f68", "101:cap", "201:tee:2B7BD9")),
                new HashSet<>(Arrays.asList(code.split("\\|"))));
        // Removing every '|' shortens the string by the number of separators. Three parts give
        // exactly 2, which rules out extra or empty parts that the set comparison would miss.
        assertEquals(2, code.length() - code.replace("|", "").length());
    }

    @Test
    public void trailmojiCategoryReadsIdAndTitleOfEachSubcategory() {
        TrailmojiCategory head = new TrailmojiCategory(RealmDataStore.getRealm()
                .where(RealmTrailmojiCategory.class).equalTo("id", "3193").findFirst());
        // Index 1 is the second subcategory of category 3193.
        assertEquals("102", head.subcategories.get(1).id);
        assertEquals("Glasses", head.subcategories.get(1).title);
        // 101 is one of 3193's subcategories and 201 is not.
        assertTrue(head.containsSubCategory("101"));
        assertFalse(head.containsSubCategory("201"));
    }

    @Test
    public void characterLayoutHidesLimbsOrdersLayersAndSkipsBlockedCategories() {
        ArrayList<DMCategory> categories = new ArrayList<>();
        for (String id : new String[] {"101", "102"}) {
            categories.add(new DMCategory(RealmDataStore.getRealm().where(RealmDMCategory.class).equalTo("id", id).findFirst()));
        }
        int skin = DMColors.skinColors[3];
        DMCharacter character = character(item("skin_" + skin, -1), item("helmet", 0xFF123456),
                item("flannel", -1), item("frame-pack", -1));
        DMCharacterLayout layout = new DMCharacterLayout(context);

        layout.setCharacter(character, categories);
        // No hair (the helmet) and no tail (the frame pack); the flannel's two layers by sortOrder.
        assertEquals("[10.0, 10.0, 15.0, 15.0, 18.00001, 20.0, 22.00001, 22.00002, 30.0, 32.0, 40.0, 45.00001]",
                zs(layout).toString());
        // The layer at z 30 is filled with the skin colour picked at index 3.
        assertEquals(skin, fill(layer(layout, 30f))); // the face
        // The helmet's layer is filled with its selected colour.
        assertEquals(0xFF123456, fill(layer(layout, 45.00001f)));

        // categories.get(0) is category 101, the first id added above.
        categories.get(0).isEnabled = false; // Hats: the helmet is neither drawn nor hides the hair
        layout.setCharacter(character, categories);
        assertFalse(zs(layout).contains(45.00001f));
        // A layer at z 31 now appears, one the helmet had hidden.
        assertTrue(zs(layout).contains(31f));
    }

    private static String read(String path) throws Exception {
        // Reads a served file as UTF-8 text from stubs/server.
        return new String(Files.readAllBytes(Paths.get("stubs/server", path)), "UTF-8");
    }

    private static DMItem item(String id, int colour) {
        DMItem item = new DMItem(RealmDataStore.getRealm().where(RealmDMItem.class).equalTo("id", id).findFirst());
        // -1 stands for an item with no colour chosen, as the encoding test relies on.
        item.selectedColor = colour;
        return item;
    }

    private static DMCharacter character(DMItem... items) {
        DMCharacter character = DMCharacter.instantiate();
        character.items.addAll(Arrays.asList(items));
        return character;
    }

    private static List<Float> zs(DMCharacterLayout layout) {
        List<Float> zs = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) zs.add(layout.getChildAt(i).getZ());
        // Sorted, so the list does not depend on the order children were added.
        Collections.sort(zs);
        return zs;
    }

    private static View layer(DMCharacterLayout layout, float z) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            // An exact float comparison, so callers pass z exactly as zs() prints it, for example
            // 45.00001f.
            if (layout.getChildAt(i).getZ() == z) return layout.getChildAt(i);
        }
        throw new AssertionError("no layer at z " + z);
    }

    /** The fill the view's SVG is drawn with, its CSS applied; base parts load in the background. */
    private static int fill(View view) {
        // The SVG loads in the background, so the test waits until SVGImageView's svg field is
        // set.
        AppHarness.waitFor(() -> field(view, "svg") != null);
        int[] fill = new int[1];
        // The canvas draws nothing and records the colour of each FILL-style path. The last one
        // drawn wins, and 0 means no filled path was drawn.
        Canvas canvas = new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) fill[0] = paint.getColor();
            }
        };
        ((SVG) field(view, "svg")).renderToCanvas(canvas, (RenderOptions) field(view, "renderOptions"));
        return fill[0];
    }

    private static Object field(View view, String name) {
        try {
            // The field is looked up on SVGImageView, where it is declared, so this also works
            // when the view is a subclass.
            Field field = SVGImageView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
