/*
 * View holder whose item contains a nested grid RecyclerView. bind attaches a PageRecyclerAdapter,
 * a new GridLayoutManager with the configured column count, and a spacing decoration built once
 * per holder. The owner saves and restores the grid's layout manager state through a Bundle key,
 * and onViewRecycled detaches the adapter.
 */
package com.calbeza.component.components.favourites;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import h8.FavouritesGridItemBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

import t4.PageRecyclerAdapter;

public final class FavouritesGridViewHolder extends RecyclerView.ViewHolder {

    public static final Companion Companion = new Companion(null);

    public static final int $stable = 8;

    /**
     * Bundle key under which the inner grid's layout manager state is stored and read back.
     */
    private static final String GRID_RECYCLER_VIEW = "GRID_RECYCLER_VIEW";

    private final FavouritesGridItemBinding binding;
    private final int columns;
    private final int gamePodHorizontalGapMargin;
    private final int gamePodVerticalInitialGapMargin;
    /**
     * Built once in the constructor and reused on every bind, so the same instance can be removed
     * and added again.
     */
    private final RecyclerView.ItemDecoration gridSpacingDecorator;

    public FavouritesGridViewHolder(
            FavouritesGridItemBinding binding,
            int columns,
            int gamePodHorizontalGapMargin,
            int gamePodVerticalInitialGapMargin
    ) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");

        this.binding = binding;
        this.columns = columns;
        this.gamePodHorizontalGapMargin = gamePodHorizontalGapMargin;
        this.gamePodVerticalInitialGapMargin = gamePodVerticalInitialGapMargin;

        /* Spreads the horizontal gap evenly across the columns of each row */
        gridSpacingDecorator = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(
                    Rect outRect,
                    View view,
                    RecyclerView parent,
                    RecyclerView.State state
            ) {
                Intrinsics.checkNotNullParameter(outRect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(parent, "parent");
                Intrinsics.checkNotNullParameter(state, "state");

                // Example with columns 3 and gap 30: column 0 gets left 0 and right 20, column 1
                // gets left 10 and right 10, column 2 gets left 20 and right 0. Neighbouring
                // offsets sum to 30 and each cell gives up 20, which keeps the columns equal in
                // width. columns must be positive, because zero makes the modulo throw
                // ArithmeticException.
                int actualPosition = parent.getChildAdapterPosition(view) % columns;
                outRect.left = (gamePodHorizontalGapMargin * actualPosition) / columns;
                outRect.right =
                        gamePodHorizontalGapMargin - (gamePodHorizontalGapMargin * (actualPosition + 1)) / columns;
                // Every cell gets the same top gap, not only those in the first row.
                outRect.top = gamePodVerticalInitialGapMargin;
            }

        };

    }

    public final void bind(PageRecyclerAdapter pageAdapter) {
        Intrinsics.checkNotNullParameter(pageAdapter, "pageAdapter");

        RecyclerView favouritesGridRecyclerView = binding.favouritesGridRecyclerView;

        favouritesGridRecyclerView.setAdapter(pageAdapter);

        // A new layout manager is created on each bind and replaces the previous one along with
        // its state. Saved state therefore has to be restored after bind to take effect.
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), columns) {

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                Intrinsics.checkNotNullParameter(focused, "focused");

                View intercepted = super.onInterceptFocusSearch(focused, direction);
                if(pageAdapter.getItemCount() == 1 && direction == View.FOCUS_FORWARD) {
                    /*With a single item, forward focus moves to the view below*/
                    View next = focused.focusSearch(View.FOCUS_DOWN);
                    // If no view lies below, the result of the default focus search stays in
                    // place.
                    intercepted = next != null ? next : intercepted;
                }
                return intercepted;
            }

        };

        // Removing the decoration first keeps repeated binds from stacking it, which would apply
        // the offsets once more on every bind.
        favouritesGridRecyclerView.removeItemDecoration(gridSpacingDecorator);
        favouritesGridRecyclerView.addItemDecoration(gridSpacingDecorator);
        favouritesGridRecyclerView.setLayoutManager(layoutManager);

    }

    public final FavouritesGridItemBinding getBinding() {
        return binding;
    }

    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");

        RecyclerView.LayoutManager layoutManager = binding.favouritesGridRecyclerView.getLayoutManager();
        // Before any bind there is no layout manager, so nothing is restored.
        if(layoutManager != null) {
            // A missing key yields null, which is passed straight on to the layout manager.
            Parcelable layoutManagerState = savedInstanceState.getParcelable(GRID_RECYCLER_VIEW);
            layoutManager.onRestoreInstanceState(layoutManagerState);
        }

    }

    public final void onSaveInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");

        RecyclerView.LayoutManager layoutManager = binding.favouritesGridRecyclerView.getLayoutManager();
        // With no layout manager, null is stored under the key, and a later restore passes that
        // null on.
        savedInstanceState.putParcelable(
                GRID_RECYCLER_VIEW,
                layoutManager == null ? null : layoutManager.onSaveInstanceState()
        );

    }

    public final void onViewRecycled() {
        // Detaching the page adapter on recycle lets the nested list release it. bind attaches it
        // again.
        binding.favouritesGridRecyclerView.setAdapter(null);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only lets the static Companion field be
         * created.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
