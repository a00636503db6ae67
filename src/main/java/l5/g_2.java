package l5;

import com.calbeza.component.components.categories.CategoriesPageFragment;

/**
 * Run when the transaction showing the categories page commits.
 */
public final class g_2 implements Runnable {
    public static final g_2 b = new g_2();

    private g_2() {
    }

    @Override
    public void run() {
        CategoriesPageFragment.onShowFragmentTransactionCommitted();
    }
}
