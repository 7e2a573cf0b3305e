package com.dorlelin.clouddisk.views.dragselectrecyclerview;

import java.util.HashSet;

/**
 * Turns the ranges reported by DragSelectTouchListener into selection changes. In
 * FirstItemDependentToggleAndUndo mode the first item's state is toggled, every item the drag
 * covers takes that new state, and an item the drag leaves again gets back the state it had before
 * the drag began.
 */
public class DragSelectionProcessor implements DragSelectTouchListener.OnDragSelectListener {
    private final ISelectionHandler selectionHandler;
    private Mode mode = Mode.FirstItemDependentToggleAndUndo;
    private HashSet<Integer> originalSelection = new HashSet<>();
    private boolean firstWasSelected;

    public DragSelectionProcessor(ISelectionHandler selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    public DragSelectionProcessor withMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onSelectionStarted(int start) {
        HashSet<Integer> selection = selectionHandler.getSelection();
        originalSelection = selection == null ? new HashSet<Integer>() : new HashSet<>(selection);
        firstWasSelected = originalSelection.contains(start);
        selectionHandler.updateSelection(start, start, !firstWasSelected, true);
    }

    @Override
    public void onSelectChange(int start, int end, boolean isSelected) {
        for (int i = start; i <= end; i++) {
            boolean state = isSelected ? !firstWasSelected : originalSelection.contains(i);
            if (selectionHandler.isSelected(i) != state) {
                selectionHandler.updateSelection(i, i, state, false);
            }
        }
    }

    @Override
    public void onSelectionFinished(int end) {
        originalSelection = new HashSet<>();
    }

    public enum Mode {
        FirstItemDependentToggleAndUndo
    }

    public interface ISelectionHandler {
        HashSet<Integer> getSelection();

        boolean isSelected(int index);

        void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart);
    }
}
