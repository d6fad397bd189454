package app.viewmodel;

import androidx.lifecycle.l0_2;

import n2.f_2;

import q.k_2;

public class CacheViewModel extends l0_2 {
    public static final f_2 pool = new f_2(8);
    public final k_2 store = new k_2();

    @Override
    public final void b() {
        k_2 store = this.store;
        int size = store.c;
        // No stored entry can be cleared here; any present one fails the cast.
        if (size > 0) {
            store.b[0].getClass();
            throw new ClassCastException();
        }
        // Reached only with size 0, since any entry throws first, so the loop clears nothing and c
        // stays 0.
        Object[] values = store.b;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        store.c = 0;
    }
}
