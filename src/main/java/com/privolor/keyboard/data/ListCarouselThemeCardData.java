/*
 * Turns the recommended themes into a scrollable row of cards. init wraps each theme in a
 * ThemeCardData numbered by its list index. ViewHelper.initView builds one blank card view per
 * card, and ViewHelper.mapView then fills in the names and click handlers. Because mapView finds
 * each view by that index, initView and mapView must both be given the same, unchanged data.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended themes as a horizontal row of cards.
 */
public class ListCarouselThemeCardData {
    private static final int CARDS_PER_SCREEN = 3;

    /**
     * Index i in this list always holds the card whose position is i, because init clears the list
     * before refilling it in order.
     */
    private final List<ThemeCardData> cards = new ArrayList<>();
    private final ViewHelper viewHelper = new ViewHelper();
    /**
     * Read by each card's click listener when the click happens, so a later init changes where
     * earlier-built cards report taps.
     */
    private ThemeCardData.OnClickTheme onClickTheme;

    public void init(Context context, String title, List<ThemeAttrib> themes, ThemeCardData.OnClickTheme onClickTheme, View.OnClickListener onClickMore) {
        this.onClickTheme = onClickTheme;

        // Clearing first keeps positions starting at 0 even when init is called again with a new
        // theme list.
        cards.clear();
        for (int i = 0; i < themes.size(); i++) {
            cards.add(new ThemeCardData(themes.get(i), i));
        }
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    public static class ViewHelper {

        /**
         * Makes one empty card per theme, each as tall as the container and a third of its width.
         */
        public View initView(FrameLayout container, ListCarouselThemeCardData data) {
            Context context = container.getContext();
            // The container must already be laid out, since its current width and height set every
            // card's size. For example, a width of 1080 gives cardWidth 360 and margin 18.
            int cardWidth = container.getWidth() / CARDS_PER_SCREEN;
            int margin = cardWidth / 20;

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < data.cards.size(); i++) {
                TextView cardView = new TextView(context);
                cardView.setGravity(Gravity.CENTER);
                cardView.setBackgroundColor(Color.parseColor("#D6EAF8"));
                cardView.setTextColor(Color.BLACK);

                // Each card is cardWidth minus both margins. With the 1080 example that is 324
                // wide plus 18 on each side, exactly 360, so three cards fill the visible width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth - 2 * margin, container.getHeight());
                params.setMargins(margin, 0, margin, 0);
                row.addView(cardView, params);
            }

            // Only the row scrolls; the cards beyond the first three are reached by scrolling
            // sideways.
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.addView(row);

            return scrollView;
        }

        /**
         * Names each card after its theme, and lets a tap report that theme and its position.
         */
        public void mapView(View view, final ListCarouselThemeCardData data) {
            // Expects the HorizontalScrollView returned by initView, whose only child is the row
            // of cards.
            ViewGroup row = (ViewGroup) ((ViewGroup) view).getChildAt(0);

            for (final ThemeCardData card : data.cards) {
                // The card's position is also its child index in the row, because initView added
                // one view per card in list order.
                TextView cardView = (TextView) row.getChildAt(card.position);
                cardView.setText(card.theme.name);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through data.onClickTheme at tap time instead of a copy taken here,
                        // so it uses whatever listener the last init set.
                        data.onClickTheme.onClickTheme(card.theme.name, card.position);
                    }
                });
            }
        }
    }
}
