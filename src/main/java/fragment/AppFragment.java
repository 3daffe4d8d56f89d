package fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; onPrepared runs once the fragment's view is created.
 */
public abstract class AppFragment extends Fragment {

    protected abstract void onPrepared();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPrepared();
    }
}
