package com.fennorio.adoddle.phone.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Keeps one stack of fragments per tab in one container. Each tab starts with its root fragment;
 * push adds a fragment on the current tab, pop goes back on it, and switching tabs detaches the
 * current tab's top fragment and attaches the other's, so every tab keeps its own history and the
 * container holds only the fragment on show. A fragment is tagged with its tab and its place in
 * the stack.
 */
public class FragNavController {

    private static final String KEY_CURRENT_TAB = "FragNavController:currentTab";
    private static final String KEY_STACK_SIZES = "FragNavController:stackSizes";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Stack<Fragment>> stacks = new ArrayList<>();
    /**
     * Fragments this controller has put in the container, committed or still pending.
     */
    private final Set<Fragment> added = new HashSet<>();
    private int currentTab = -1;

    /**
     * The root fragments, one per tab. With a saved state the stacks are rebuilt from the
     * fragments the manager restored.
     */
    public FragNavController(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId, List<Fragment> rootFragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        int[] savedSizes = savedInstanceState != null ? savedInstanceState.getIntArray(KEY_STACK_SIZES) : null;
        for (int tab = 0; tab < rootFragments.size(); tab++) {
            Stack<Fragment> stack = new Stack<>();
            if (savedSizes != null && tab < savedSizes.length) {
                for (int depth = 0; depth < savedSizes[tab]; depth++) {
                    Fragment restored = fragmentManager.findFragmentByTag(tag(tab, depth));
                    if (restored != null) {
                        stack.push(restored);
                        added.add(restored);
                    }
                }
            }
            if (stack.isEmpty()) {
                stack.push(rootFragments.get(tab));
            }
            stacks.add(stack);
        }
        if (savedInstanceState != null && savedSizes != null) {
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        int[] sizes = new int[stacks.size()];
        for (int tab = 0; tab < stacks.size(); tab++) {
            sizes[tab] = stacks.get(tab).size();
        }
        outState.putIntArray(KEY_STACK_SIZES, sizes);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * Shows the top fragment of the tab at index, adding it the first time.
     */
    public void switchTab(int index) {
        if (index < 0 || index >= stacks.size() || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getCurrentFrag();
        if (current != null) {
            transaction.detach(current);
        }
        currentTab = index;
        showTop(transaction);
        commit(transaction);
    }

    /**
     * Puts fragment on top of the current tab.
     */
    public void push(Fragment fragment) {
        if (fragment == null || currentTab < 0) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getCurrentFrag();
        if (current != null) {
            transaction.detach(current);
        }
        Stack<Fragment> stack = stacks.get(currentTab);
        transaction.add(containerId, fragment, tag(currentTab, stack.size()));
        added.add(fragment);
        stack.push(fragment);
        commit(transaction);
    }

    /**
     * Goes back one fragment on the current tab; the root stays.
     */
    public void pop() {
        popTo(getCurrentStack().size() - 2);
    }

    /**
     * Goes back on the current tab until the fragment tagged fragmentTag is on top. Without such a
     * fragment it goes back one.
     */
    public void pop(String fragmentTag) {
        Stack<Fragment> stack = getCurrentStack();
        for (int depth = stack.size() - 1; depth >= 0; depth--) {
            if (fragmentTag != null && fragmentTag.equals(stack.get(depth).getTag())) {
                popTo(depth);
                return;
            }
        }
        pop();
    }

    /**
     * Goes back to the root of the current tab.
     */
    public void clearStack() {
        popTo(0);
    }

    /**
     * Starts the tab at index again from a new root fragment.
     */
    public void replaceRoot(int index, Fragment root) {
        if (index < 0 || index >= stacks.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Stack<Fragment> stack = stacks.get(index);
        for (Fragment fragment : stack) {
            if (added.remove(fragment)) {
                transaction.remove(fragment);
            }
        }
        stack.clear();
        stack.push(root);
        if (index == currentTab) {
            showTop(transaction);
        }
        commit(transaction);
    }

    private void popTo(int depth) {
        Stack<Fragment> stack = getCurrentStack();
        if (depth < 0 || depth >= stack.size() - 1) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > depth + 1) {
            Fragment removed = stack.pop();
            added.remove(removed);
            transaction.remove(removed);
        }
        showTop(transaction);
        commit(transaction);
    }

    private void showTop(FragmentTransaction transaction) {
        Stack<Fragment> stack = stacks.get(currentTab);
        Fragment top = stack.peek();
        if (added.contains(top)) {
            transaction.attach(top);
        } else {
            transaction.add(containerId, top, tag(currentTab, stack.size() - 1));
            added.add(top);
        }
    }

    private void commit(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
    }

    private static String tag(int tab, int depth) {
        return "FragNav:" + tab + ":" + depth;
    }

    public Stack<Fragment> getCurrentStack() {
        return currentTab < 0 ? new Stack<>() : stacks.get(currentTab);
    }

    public Fragment getCurrentFrag() {
        Stack<Fragment> stack = getCurrentStack();
        return stack.isEmpty() ? null : stack.peek();
    }

    /**
     * The fragment under the top one of the current tab, or null at the root.
     */
    public Fragment getPreviousFragment() {
        Stack<Fragment> stack = getCurrentStack();
        return stack.size() > 1 ? stack.get(stack.size() - 2) : null;
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
