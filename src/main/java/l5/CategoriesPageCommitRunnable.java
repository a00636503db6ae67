package l5;

import com.calbeza.component.components.categories.CategoriesPageFragment;

/**
 * Run when the transaction showing the categories page commits.
 */
public final class CategoriesPageCommitRunnable implements Runnable {
    public static final CategoriesPageCommitRunnable b = new CategoriesPageCommitRunnable();

    private CategoriesPageCommitRunnable() {
    }

    @Override
    public void run() {
        CategoriesPageFragment.onShowFragmentTransactionCommitted();
    }
}
