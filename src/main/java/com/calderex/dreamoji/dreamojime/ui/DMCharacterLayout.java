/*
 * Draws a character as stacked SVG image views: first each visible item's SVG layers, loaded from
 * storage, then the built-in base body parts, ordered by z so that higher values draw on top.
 * setCharacter clears all children and rebuilds everything. Items in disabled categories are
 * skipped, and the hideLimbs entries of the remaining items remove the matching base parts.
 * takeSnapshot renders the current view to a bitmap and saves it as the character's thumbnail.
 */
package com.calderex.dreamoji.dreamojime.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.calderex.dreamoji.dreamojime.model.DMAstroBase;
import com.calderex.dreamoji.dreamojime.model.DMCategory;
import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.dreamojime.model.DMItem;
import com.calderex.dreamoji.storage.RealmDMSvgLayer;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.SVGHelper;
import com.calderex.dreamoji.utility.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class DMCharacterLayout extends RelativeLayout {

    static final String TAG = DMSelectionFragment.class.getSimpleName();

    /**
     * setCharacter sets both fields together. isItemBlocked reads categories for every item, so
     * categories must be non-null whenever character is.
     */
    private DMCharacter character;
    private ArrayList<DMCategory> categories;

    public DMCharacterLayout(Context context) {
        super(context);
    }

    public DMCharacterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMCharacterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DMCharacterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCharacter(DMCharacter character, ArrayList<DMCategory> categories) {
        this.character = character;
        this.categories = categories;
        rebuildCharacter();
    }

    private void rebuildCharacter() {
        if (this.getContext() == null) {
            return;
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }

        HashSet<String> hideLimbs = new HashSet<>();
        // A null character leaves the layout empty, base parts included, because the method
        // returns before the base parts are added.
        if( character == null ) {
            return;
        }
        for ( DMItem item : character.items ) {

            // A blocked item neither draws nor hides any base part.
            if ( isItemBlocked(item) ) {
                continue;
            }

            for ( String hideLimb : item.hideLimbs ) {
                hideLimbs.add(hideLimb);
            }

            for (String svgLayerId : item.realmItem.svgLayerIds ) {

                RealmDMSvgLayer svgLayer = RealmDataStore.getRealm().where(RealmDMSvgLayer.class).equalTo("id", svgLayerId).findFirst();
                String svgFileName = svgLayer.svgAsset;
                try {
                    SVG svg = SVG.getFromString(SVGHelper.loadSVG(getContext(), svgFileName));
                    SVGImageView svgImageView = new SVGImageView(getContext());
                    svgImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                    // The CSS fills only the element with id Colorable. A value of -1 leaves the
                    // asset's own colors.
                    if ( item.selectedColor != -1 ) {
                        String hexColor = Utils.intToHex(item.selectedColor);
                        svgImageView.setCSS("#Colorable {fill: #" + hexColor + ";}");
                    }

                    svgImageView.setSVG(svg);
                    addView(svgImageView);

                    float zIndex;

                    // sortOrder only breaks ties within the same layerOrder
                    int layerOrder = Integer.parseInt(svgLayer.layerOrder);
                    int sortOrder = Integer.parseInt(svgLayer.sortOrder);
                    // For example, layerOrder 20 with sortOrder 5 gives z 20.00005; a sortOrder up
                    // to 99999 stays below 21. Base parts use whole-number z, so an item layer
                    // with the same layerOrder and a positive sortOrder draws above that base
                    // part.
                    zIndex = layerOrder;
                    zIndex += sortOrder / 100000f;
                    Log.d(TAG, "zIndex: " + zIndex + " for layerOrder: " + svgLayer.layerOrder + " sortOrder: " + svgLayer.sortOrder );

                    svgImageView.setZ( zIndex );
                } catch (Exception e) {
                    Log.e(TAG, "Failed to load svg: " + svgLayer.svgAsset);
                }
            }
        }

        // Base parts and their fixed z: tail 5, legs 10, arms 15, torso 20, face 30, hair 31, head
        // 32, eyes 40. A part named in any visible item's hideLimbs is left out.
        ArrayList<DMAstroBase> astroBases = new ArrayList<>();
        if( !hideLimbs.contains(DMItem.tail) ) {
            astroBases.add(new DMAstroBase("tail.svg", 5));
        }
        if( !hideLimbs.contains(DMItem.leftLeg) ) {
            astroBases.add(new DMAstroBase("leftLeg.svg", 10));
        }
        if( !hideLimbs.contains(DMItem.rightLeg) ) {
            astroBases.add(new DMAstroBase("rightLeg.svg", 10));
        }
        if( !hideLimbs.contains(DMItem.leftArm) ) {
            astroBases.add(new DMAstroBase("leftArm.svg", 15));
        }
        if( !hideLimbs.contains(DMItem.rightArm) ) {
            astroBases.add(new DMAstroBase("rightArm.svg", 15));
        }
        if( !hideLimbs.contains(DMItem.torso) ) {
            astroBases.add(new DMAstroBase("torso.svg", 20));
        }
        if( !hideLimbs.contains(DMItem.head) ) {
            astroBases.add(new DMAstroBase("head.svg", 32));
        }
        if( !hideLimbs.contains(DMItem.face) ) {
            // The face color comes from an item whose id starts with "skin", found by parsing its
            // stored title as an int. This scan includes items in disabled categories. With
            // several such items the last one in set order wins, and with none the face keeps the
            // asset's colors.
            int faceColor = -1;
            for ( DMItem item : character.items ) {
                if( item.id.startsWith("skin") ) {
                    faceColor = Integer.parseInt(item.realmItem.title);
                }
            }
            if( faceColor != -1 ) {
                astroBases.add(new DMAstroBase("face.svg", 30, faceColor));
            } else {
                astroBases.add(new DMAstroBase("face.svg", 30));
            }
        }
        if( !hideLimbs.contains(DMItem.eyes) ) {
            astroBases.add(new DMAstroBase("eyes.svg", 40));
        }
        if( !hideLimbs.contains(DMItem.hair) ) {
            astroBases.add(new DMAstroBase("hair.svg", 31));
        }

        for ( DMAstroBase astroBase : astroBases) {
            SVGImageView svgImageView = new SVGImageView(getContext());
            svgImageView.setImageAsset(astroBase.getFileName());

            if( astroBase.colorable != -1 ) {
                // Masks off alpha so that only RGB is formatted, e.g. 0xFFD0AF88 becomes
                // "#D0AF88".
                String hexColor = String.format("#%06X", (0xFFFFFF & astroBase.colorable));
                svgImageView.setCSS("#Colorable {fill: " + hexColor + ";}");
            }
            svgImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            svgImageView.setZ( astroBase.layerOrder );
            addView(svgImageView);
        }
    }

    // Utility
    public Boolean isItemBlocked(DMItem item) {
        for ( DMCategory category : categories ) {
            if( !category.isEnabled && item.realmItem.categoryId.equals(category.id) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures with no constraints, lays out at the measured size, and tries the drawing cache
     * first. If no cache results, it draws into a new ARGB_8888 bitmap of the same size. Either
     * way the bitmap is saved under the character's id, so a character must be set.
     */
    public void takeSnapshot() {
        setDrawingCacheEnabled(true);
        measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        buildDrawingCache(true);
        Bitmap b = null;

        if ( getDrawingCache() != null ) {
            // createBitmap copies the cache, so the saved image does not depend on the cache the
            // view turns off next.
            b = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(false);

            SVGHelper.saveThumbnail( getContext(), b, character.id );
        } else {
            // No drawing cache available, render onto a fresh bitmap instead
            setDrawingCacheEnabled(false);
            int w = getMeasuredWidth(), h = getMeasuredHeight();
            // A zero measured width or height makes createBitmap throw IllegalArgumentException.
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            layout(0, 0, w, h);
            draw(c);
            SVGHelper.saveThumbnail( getContext(), b, character.id );
        }
    }
}
