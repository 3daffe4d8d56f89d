/*
 * Shows the category list in a RecyclerView and passes a tapped category to the app's loader. The
 * adapter is made once in the constructor and outlives each view. onViewCreated binds the views
 * and attaches the adapter, and onDestroyView detaches it before unbinding. While resumed, the
 * fragment listens on the default EventBus, and both language changes and refresh requests reload
 * the adapter.
 */
package com.quasadex.socialtags.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Category;
import com.quasadex.socialtags.view.adapter.CategoryAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import recycler.ItemAdapter;
import app.social.SocialTagsApp;
import events.LanguageChangedEvent;
import events.RefreshViewsEvent;
import locator.ServiceLocator;
import ui.Dimens;

public class CategoriesFragment extends BaseFragment {

  @BindView(R.id.categories_root_layout)
  ViewGroup rootLayout;
  @BindView(R.id.categories_recycler_view)
  RecyclerView categoriesRecyclerView;

  /**
   * Created with the fragment, not with its view, so it survives view recreation; for that reason
   * it must be detached in onDestroyView.
   */
  private CategoryAdapter categoryAdapter;
  private Unbinder unbinder;

  private final ItemAdapter.ItemClickListener itemClickListener = new ItemAdapter.ItemClickListener() {
    @Override
    public void onItemClick(View view, int position) {
      selectCategory(position);
    }
  };

  public CategoriesFragment() {
    categoryAdapter = new CategoryAdapter();
  }

  /**
   * The position is captured now, but it is turned into a Category only when the runnable fires
   * 300 ms later. The adapter's contents at that moment decide which category is passed on. The
   * no-argument Handler posts to the calling thread's looper.
   */
  private void selectCategory(final int position) {
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        Category category = categoryAdapter.getCategory(position);
        ServiceLocator.get(SocialTagsApp.class).getLoader().handleCategoryChange(category);
      }
    }, 300);
  }

  @Override
  protected void onDimens(Dimens d) {
    // Pads the list at the bottom by the value Dimens returns for this key, so the last rows can
    // scroll above that height.
    int bottomPadding = d.get("bottom_view_height");
    categoriesRecyclerView.setPadding(0, 0, 0, bottomPadding);
  }

  @Override
  public void onCreate(Bundle saveInstanceState) {
    super.onCreate(saveInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_categories, container, false);
  }

  @Subscribe
  public void onLanguageChanged(LanguageChangedEvent event) {
    categoryAdapter.reload();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Events arrive only between onResume and onPause. Register and unregister must stay paired,
    // because EventBus rejects registering the same subscriber twice.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    // Reloading on resume picks up any change posted while the fragment was unsubscribed.
    categoryAdapter.reload();
    setActivityFlag(false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    categoriesRecyclerView.setAdapter(categoryAdapter);
    categoryAdapter.setItemClickListener(itemClickListener);
    observeViewModels();
  }

  @Override
  public void onDestroyView() {
    // Must come before unbind, which nulls the RecyclerView field. Detaching the adapter also lets
    // the long-lived adapter drop its link to the destroyed view.
    categoriesRecyclerView.setAdapter(null);
    unbinder.unbind();
    super.onDestroyView();
  }

  @Subscribe
  public void refreshViews(RefreshViewsEvent event) {
    categoryAdapter.reload();
  }
}
