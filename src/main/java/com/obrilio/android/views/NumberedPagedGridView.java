/*
 * Shows adapter items as pages of a columns-by-rows grid inside a ViewAnimator, with previous and
 * next buttons and a strip of page dots. A FlipperController subclass builds each page on demand
 * through createPage, which reads that page's items from adapter. Every page change, grid-size
 * change or data-set notification ends in updatePageIndicators, which recomputes the page count
 * and rebuilds button visibility and the dot strip from the pager's current index. The plain
 * addView overloads throw, and asAdapterView exposes the companion PagedGridAdapterView. onMeasure
 * sizes the page area from the height of the first item.
 */
package com.obrilio.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

public class NumberedPagedGridView extends LinearLayout {

    /**
     * Owns page creation and the zero-based current index.
     */
    FlipperController pager;       
    
    /**
     * setGridSize only stores positive values, which keeps the divisions by columns * rows valid.
     */
    int columns = 1;
    int rows = 1;
    
    private ImageView nextButton;
    private ImageView prevButton;
    private LinearLayout pageLayout;
    private LinearLayout pageNumberLayout;
    /**
     * Built with a reference to this view before init runs.
     */
    private final PagedGridAdapterView adapterView;
    /**
     * Read by createPage, onMeasure and updatePageIndicators; each treats null as having no data.
     */
    Adapter adapter; 
    
    public NumberedPagedGridView(Context context) {
        super(context); 
        adapterView = new PagedGridAdapterView(this, context);
        init(context, null);
    }

    public NumberedPagedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapterView = new PagedGridAdapterView(this, context);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {

        setOrientation(VERTICAL);

        // Inflates with this view as root, so children attach through the addView overloads that
        // take LayoutParams, which are not among the overloads that throw.
        inflate(context, LayoutResources.pagedgridview, this);

        pageNumberLayout = (LinearLayout)findViewById(IdResources.page_nr_layout);
        
        prevButton = (ImageView) findViewById(IdResources.btn_prev_page);
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPage();
            }
        });
        
        nextButton = (ImageView) findViewById(IdResources.btn_next_page);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
        
        // Anonymous subclass that hands page creation to createPage, so pages are built from the
        // current adapter when the pager asks.
        pager = new FlipperController((ViewAnimator)findViewById(IdResources.animator)) {
            @Override
            protected View createView(int page) {
                return createPage(page);
            }
        };
        
        pageLayout = (LinearLayout)findViewById(IdResources.pagelayout);    
        
        // Index 0 of the styleable is the previous button's image and index 1 is the next
        // button's; an unset attribute gives a null drawable and clears that image.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.NumberedPagedGridView); 
            
            Drawable drawable = a.getDrawable(0);
            prevButton.setImageDrawable(drawable);
            
            drawable = a.getDrawable(1);
            nextButton.setImageDrawable(drawable);
            // recycle returns the TypedArray for reuse, so it must come after both reads.
            a.recycle();
        }       
    }

    /**
     * Moves the pager, then refreshes the indicators to match the new index.
     */
    final void showPreviousPage()
    {   
        pager.showPrevious();
        updatePageIndicators();
    }
    
    final void showNextPage()
    {   
        pager.showNext();
        updatePageIndicators();
    }
    
    /**
     * Rounds the page count up: 10 items on a 3 by 2 grid give 10 / 6 = 1, plus one for the
     * remainder of 4, so 2 pages. Nothing changes while adapter is null.
     */
    final void updatePageIndicators() {
       
        if (adapter != null) {
            int count = adapter.getCount();
            int pageCount = count/(columns*rows);
            
            if (count % (columns * rows) > 0) {
                pageCount += 1;
            }
            
            final int currentIndex = pager.getCurrentIndex();  
            
            // The buttons become INVISIBLE rather than GONE, so they keep their space at the first
            // and last page.
            if (currentIndex > 0) { 
                prevButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.INVISIBLE);
            }
            
            if (currentIndex < pageCount-1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.INVISIBLE);
            }
                        
            // The strip is rebuilt from scratch each time; with one page or none it stays empty.
            pageNumberLayout.removeAllViews();
            
            if(pageCount > 1) {                                      
                for (int i = 0; i < pageCount; i++) {
                      View view;
                      
                      // The current page shows its one-based number on a large dot; every other
                      // page gets a small dot that jumps to that page.
                      if (i == currentIndex) {
                          view = new TextView(getContext());
                          ((TextView)view).setBackgroundResource(DrawableResources.dot_big);
                          ((TextView)view).setText(String.valueOf(i+1));
                          ((TextView)view).setTextColor(0xFF000000);
                          ((TextView)view).setGravity(Gravity.CENTER);
                      
                      } else {                          
                          view = new ImageView(getContext());
                          ((ImageView)view).setImageResource(DrawableResources.dot_small);
                          // Copied into a final local so each listener keeps its own page index.
                          final int position = i;
                          view.setOnClickListener(new OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  setCurrentPage(position);
                              }
                          });
                      }
                      
                      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                      view.setLayoutParams(params);
                      pageNumberLayout.addView(view);
                }
            }           
        }
    }

    /**
     * A non-positive argument leaves that dimension unchanged; the indicators are refreshed either
     * way.
     */
    public final void setGridSize(int grid_column, int grid_row) {
        if (grid_column > 0) {
            columns = grid_column;
        }
        if (grid_row > 0) {
            rows = grid_row;
        }
        updatePageIndicators();
    }
    
    public void setPrevBtnDrawableRes(int resource) {
        prevButton.setImageResource(resource);
    }

    public void setNextBtnDrawableRes(int resource) {
        nextButton.setImageResource(resource);
    }    
        
    /**
     * Exposes the companion PagedGridAdapterView built in the constructor.
     */
    public final AdapterView<Adapter> asAdapterView() {
        return adapterView;
    }
    
    /**
     * Page pageNum starts at item pageNum * columns * rows, and cell (r, c) holds item start + r *
     * columns + c. With 3 columns, 2 rows and 10 items, page 1 starts at 6: row 0 gets items 6 to
     * 8, row 1 only item 9. Returns null without an adapter or when the start is past the end.
     */
    final View createPage(int pageNum) {
        
        if (adapter != null) {      
            int total_items = adapter.getCount();
            int page_iterator = 0;
            int pagesize_in_items = columns * rows;
            page_iterator = pageNum * (pagesize_in_items);       
            
            if (page_iterator < total_items) {           
                
                final LinearLayout llCol = new LinearLayout(getContext());
                // Weight sums equal to rows and columns give every cell a fixed share, so a short
                // last row keeps its cells at one column's width instead of stretching them.
                llCol.setWeightSum(rows);
                llCol.setOrientation(LinearLayout.VERTICAL);

                for (int r = 0; r < rows; r++) {
                    LinearLayout llRow = new LinearLayout(getContext());
                    llRow.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                    llRow.setLayoutParams(params);
                    llRow.setWeightSum(columns);
                    for (int c = 0; c < columns; c++) {
                        if ((r * columns + page_iterator + c) < total_items) {
                            // Each item view is created fresh, with no convert view and the row as
                            // parent; a null view leaves its slot empty.
                            View v=adapter.getView(r * columns + page_iterator + c, null, llRow);
                            if (v!=null) {
                                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                                v.setLayoutParams(params);
                                llRow.addView(v);
                            }
                        }
                    }
                    llCol.addView(llRow);
                }        
                return llCol;
            }
        }
        return null;
    }
    
    /**
     * These three overloads reject children; the overloads taking LayoutParams stay open for the
     * inflation in init.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("No views can be added to a NumberedPagedGridView: use the asAdapterView() function instead");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("No views can be added to a NumberedPagedGridView: use the asAdapterView() function instead");
    }

    @Override
    public void addView(View child, int index, int width) {
        throw new UnsupportedOperationException("No views can be added to a NumberedPagedGridView: use the asAdapterView() function instead");
    }
    
    /**
     * With items present, the page area's height is the first item's unconstrained height times
     * rows. For a MATCH_PARENT layout the page takes the larger of that and the space left after
     * padding and the dot strip; otherwise it is exactly rows times the item height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        if(adapter != null && adapter.getCount() > 0) {     
            int widthMeasure = 0, heightMeasure = 0;
            
            widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            heightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
          
            pageNumberLayout.measure(widthMeasure, heightMeasure);
            int numberLayoutHeight = pageNumberLayout.getMeasuredHeight();
            
            // A new item view is requested on each measure pass only to read its natural height.
            View itemToMeasure = adapter.getView(0, null, null);
            itemToMeasure.measure(widthMeasure, heightMeasure);
            int baseHeight = itemToMeasure.getMeasuredHeight();
            
            int pageHeight = baseHeight * rows;
            int preferredHeight = getLayoutParams().height;
            if (preferredHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                int availableHeightNoPadding = MeasureSpec.getSize(heightMeasureSpec) - (getPaddingBottom() + numberLayoutHeight + getPaddingTop());
                // Example: item 100 px, 2 rows, strip 30 px, padding 10 top and bottom, available
                // 500 px: the page gets max(200, 450) = 450.
                heightMeasure = View.MeasureSpec.makeMeasureSpec(Math.max(pageHeight, availableHeightNoPadding), View.MeasureSpec.EXACTLY);
            } else {
                // Here rows * baseHeight is already in pixels and is used as it is.
                heightMeasure = View.MeasureSpec.makeMeasureSpec(rows * baseHeight, View.MeasureSpec.EXACTLY);
            }
            
            pageLayout.measure(widthMeasureSpec, heightMeasure);
            // Continuing the example, the total is 200 + 30 + 20 = 250, raised to 500 for
            // MATCH_PARENT; a fixed-height layout reports 250. The width is the spec's size in
            // both cases.
            int totalHeight = baseHeight * rows + numberLayoutHeight + getPaddingBottom() + getPaddingTop();

            if (preferredHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                totalHeight = Math.max(totalHeight, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
        }
        else
        {
            // A missing or empty adapter falls back to plain LinearLayout measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }    
    }

    public synchronized void setAnimateFirstView(boolean animate) {
        pager.setAnimateFirstView(animate);
    }
    
    public void setCurrentPage(int index) {
        pager.setCurrentIndex(index);
        updatePageIndicators();     
    }
    
    /**
     * Zero-based, while the dot strip shows one-based numbers.
     */
    public int getCurrentPageNumber() {
        return pager.getCurrentIndex();
    }
    
    /**
     * Any change or invalidation of the data rebuilds pages through pager.refresh and recomputes
     * the page count and dots.
     */
    final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pager.refresh();
            updatePageIndicators();
        }

        @Override
        public void onInvalidated() {
            pager.refresh();
            updatePageIndicators();
        }
    };   
}
