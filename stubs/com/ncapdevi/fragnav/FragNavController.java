// Replacement for FragNav (com.ncapdevi:frag-nav, not served by any registry here; its 2.x builds
// need android.support): tab navigation with one fragment stack per tab, on the activity's
// FragmentManager. Only the members MainActivity calls, written from those callers: the first
// tab is shown first, each tab starts with the root fragment its listener gives; a push stacks a
// fragment on the shown tab, a pop goes back down the stack, and with the unique-tab-history pop
// strategy a pop at a tab's root returns to the tab shown before it (through the switch
// controller, so the bottom bar follows). The shown fragment is attached, the others of its stack
// and the other tabs' fragments stay detached in the FragmentManager. The stacks, the shown tab
// and the tab history are kept across a saved instance state.
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public final class FragNavController {

    private static final String KEY_TAB = "fragnav_tab";
    private static final String KEY_STACK = "fragnav_stack_";
    private static final String KEY_COUNT = "fragnav_count";
    private static final String KEY_HISTORY = "fragnav_history";

    /** Pop strategies: pops stay in the shown tab, or go back through the tabs shown before. */
    public static final int CURRENT_TAB = 0;
    public static final int UNIQUE_TAB_HISTORY = 1;

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final RootFragmentListener rootFragmentListener;
    private final TransactionListener transactionListener;
    private final FragNavSwitchController switchController;
    private final int popStrategy;
    private final List<ArrayList<String>> stacks = new ArrayList<>();
    private final ArrayList<Integer> tabHistory = new ArrayList<>();
    private int currentTab;
    private int tagCount;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        transactionListener = builder.transactionListener;
        switchController = builder.switchController;
        popStrategy = builder.popStrategy;
        for (int i = 0; i < builder.numberOfTabs; i++) {
            stacks.add(new ArrayList<>());
        }
        if (builder.savedInstanceState != null && builder.savedInstanceState.containsKey(KEY_TAB)) {
            restore(builder.savedInstanceState);
        } else {
            currentTab = 0;
            tabHistory.add(currentTab);
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Fragment root = addRoot(transaction, currentTab);
            commit(transaction, null);
            notifyTab(root);
        }
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public void switchTab(int index, FragNavTransactionOptions options) {
        // An index outside the built tabs is silently ignored in this stub, whereas FragNav throws
        // IndexOutOfBoundsException for a tab that was never set up; switching to the tab already
        // shown does nothing in both.
        if (index == currentTab || index < 0 || index >= stacks.size()) {
            return;
        }
        final FragmentTransaction transaction = begin(options);
        detachShown(transaction);
        currentTab = index;
        tabHistory.remove(Integer.valueOf(index));
        tabHistory.add(index);
        Fragment shown = findTop();
        if (shown == null) {
            shown = addRoot(transaction, index);
        } else {
            transaction.attach(shown);
        }
        commit(transaction, options);
        notifyTab(shown);
    }

    public void pushFragment(Fragment fragment, FragNavTransactionOptions options) {
        final FragmentTransaction transaction = begin(options);
        detachShown(transaction);
        final String tag = nextTag();
        transaction.add(containerId, fragment, tag);
        stacks.get(currentTab).add(tag);
        commit(transaction, options);
        notifyFragment(fragment, TransactionType.PUSH);
    }

    public boolean popFragment() {
        final ArrayList<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            if (popStrategy == UNIQUE_TAB_HISTORY && tabHistory.size() > 1) {
                tabHistory.remove(tabHistory.size() - 1);
                switchController.switchTab(tabHistory.get(tabHistory.size() - 1), null);
                return true;
            }
            return false;
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment top = findTop();
        if (top != null) {
            transaction.remove(top);
        }
        stack.remove(stack.size() - 1);
        final Fragment shown = findTop();
        if (shown != null) {
            transaction.attach(shown);
        }
        commit(transaction, null);
        notifyFragment(shown, TransactionType.POP);
        return true;
    }

    /**
     * Goes back to the shown tab's root fragment.
     */
    public void clearStack() {
        final ArrayList<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            return;
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > 1) {
            final Fragment fragment = fragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        final Fragment root = findTop();
        if (root != null) {
            transaction.attach(root);
        }
        commit(transaction, null);
        notifyFragment(root, TransactionType.POP);
    }

    public boolean isRootFragment() {
        return stacks.get(currentTab).size() <= 1;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_TAB, currentTab);
        outState.putInt(KEY_COUNT, tagCount);
        outState.putIntegerArrayList(KEY_HISTORY, tabHistory);
        for (int i = 0; i < stacks.size(); i++) {
            outState.putStringArrayList(KEY_STACK + i, stacks.get(i));
        }
    }

    private void restore(Bundle state) {
        currentTab = state.getInt(KEY_TAB);
        tagCount = state.getInt(KEY_COUNT);
        final ArrayList<Integer> history = state.getIntegerArrayList(KEY_HISTORY);
        if (history != null) {
            tabHistory.addAll(history);
        }
        for (int i = 0; i < stacks.size(); i++) {
            final ArrayList<String> saved = state.getStringArrayList(KEY_STACK + i);
            if (saved != null) {
                stacks.get(i).addAll(saved);
            }
        }
    }

    private Fragment addRoot(FragmentTransaction transaction, int index) {
        final Fragment root = rootFragmentListener.getRootFragment(index);
        final String tag = nextTag();
        transaction.add(containerId, root, tag);
        stacks.get(index).add(tag);
        return root;
    }

    private void detachShown(FragmentTransaction transaction) {
        final Fragment shown = findTop();
        if (shown != null) {
            transaction.detach(shown);
        }
    }

    private Fragment findTop() {
        final ArrayList<String> stack = stacks.get(currentTab);
        return stack.isEmpty() ? null : fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
    }

    private String nextTag() {
        return "fragnav_" + currentTab + "_" + (tagCount++);
    }

    private FragmentTransaction begin(FragNavTransactionOptions options) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null && (options.enterAnimation != 0 || options.exitAnimation != 0)) {
            transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation);
        }
        return transaction;
    }

    private void commit(FragmentTransaction transaction, FragNavTransactionOptions options) {
        if (options != null && options.allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        fragmentManager.executePendingTransactions();
    }

    private void notifyTab(Fragment fragment) {
        if (transactionListener != null) {
            transactionListener.onTabTransaction(fragment, currentTab);
        }
    }

    private void notifyFragment(Fragment fragment, TransactionType type) {
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(fragment, type);
        }
    }

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public enum TransactionType {
        PUSH,
        POP
    }

    public static final class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private TransactionListener transactionListener;
        private FragNavSwitchController switchController;
        private int numberOfTabs;
        private int popStrategy = CURRENT_TAB;

        private Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder transactionListener(TransactionListener listener) {
            this.transactionListener = listener;
            return this;
        }

        public Builder rootFragmentListener(RootFragmentListener listener, int numberOfTabs) {
            this.rootFragmentListener = listener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public Builder popStrategy(int popStrategy) {
            this.popStrategy = popStrategy;
            return this;
        }

        public Builder switchController(FragNavSwitchController controller) {
            this.switchController = controller;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
