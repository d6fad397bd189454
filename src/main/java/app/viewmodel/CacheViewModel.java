package app.viewmodel;

import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pools;
import androidx.lifecycle.ViewModel;

public class CacheViewModel extends ViewModel {
    public static final Pools.SimplePool pool = new Pools.SimplePool(8);
    public final SparseArrayCompat store = new SparseArrayCompat();

    @Override
    public final void onCleared() {
        SparseArrayCompat store = this.store;
        int size = store.size();
        // No stored entry can be cleared here; any present one fails the cast.
        if (size > 0) {
            store.valueAt(0).getClass();
            throw new ClassCastException();
        }
        // Reached only with size 0, since any entry throws first, so this clears nothing.
        store.clear();
    }
}
