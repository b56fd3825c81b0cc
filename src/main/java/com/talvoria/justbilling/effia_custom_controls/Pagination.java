package com.talvoria.justbilling.effia_custom_controls;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads a RecyclerView's rows page by page: when the user scrolls near the end of the loaded rows,
 * the listener is asked for the next page. The caller reports each page's row count with
 * stopPagination and calls setIsScrolled(false) once the rows are shown.
 */
public class Pagination {

    /**
     * Loads page pageNo (0 first) of pageSize rows.
     */
    public interface PaginationListener {
        void pageToCall(int pageNo, int pageSize);
    }

    /**
     * How many rows before the end of the list the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final int startPage;
    private final int pageSize;
    private final PaginationListener listener;
    private int pageNo;
    private int totalRecords;
    private int loadedRecords;
    private boolean isScrolled;
    private boolean isLastPage;

    public Pagination(int startPage, int totalRecords, int pageSize, RecyclerView recyclerView, PaginationListener listener) {
        this.startPage = startPage;
        this.pageNo = startPage;
        this.totalRecords = totalRecords;
        this.pageSize = pageSize;
        this.listener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy <= 0 || isScrolled || isLastPage || loadedRecords >= Pagination.this.totalRecords) {
                    return;
                }
                if (!(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (lastVisible >= layoutManager.getItemCount() - VISIBLE_THRESHOLD) {
                    isScrolled = true;
                    pageNo++;
                    Pagination.this.listener.pageToCall(pageNo, Pagination.this.pageSize);
                }
            }
        });
    }

    /**
     * Starts over from the first page and loads it.
     */
    public void setDefaultValues() {
        pageNo = startPage;
        loadedRecords = 0;
        isLastPage = false;
        isScrolled = true;
        listener.pageToCall(pageNo, pageSize);
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Reports the row count of the page just loaded; a short page, or reaching the total, ends
     * the paging.
     */
    public void stopPagination(int recordCount) {
        loadedRecords += recordCount;
        if (recordCount < pageSize || loadedRecords >= totalRecords) {
            isLastPage = true;
        }
    }

    public void setIsScrolled(boolean isScrolled) {
        this.isScrolled = isScrolled;
    }
}
