package com.drabenix.android.indexablelistview;

public final class R {
    public static final class attr {
        /**  indicates whether this list has sticky headers
             <p>Must be a boolean value, either "true" or "false".
         */
        public static final int hasStickyHeaders=0x7f0100cb;
        /**  indicates whether list items are drawn under sticky headers
             <p>Must be a boolean value, either "true" or "false".
         */
        public static final int isDrawingListUnderStickyHeader=0x7f0100cc;
    }
    public static final class drawable {
        public static final int icon=0x7f02011b;
    }
    public static final class id {
        public static final int listview=0x7f0c0191;
    }
    public static final class layout {
        public static final int main=0x7f0300bc;
    }
    public static final class string {
        public static final int app_name=0x7f05005a;
        public static final int hello=0x7f05008f;
    }
    public static final class styleable {
        /** Attributes that can be used with a StickyListHeadersListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_cacheColorHint android:cacheColorHint}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_choiceMode android:choiceMode}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_clipToPadding android:clipToPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_divider android:divider}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_dividerHeight android:dividerHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_drawSelectorOnTop android:drawSelectorOnTop}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_fadingEdgeLength android:fadingEdgeLength}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_fastScrollAlwaysVisible android:fastScrollAlwaysVisible}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_fastScrollEnabled android:fastScrollEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_listSelector android:listSelector}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_overScrollMode android:overScrollMode}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_padding android:padding}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_paddingBottom android:paddingBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_paddingLeft android:paddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_paddingRight android:paddingRight}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_paddingTop android:paddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_requiresFadingEdge android:requiresFadingEdge}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_scrollbarStyle android:scrollbarStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_scrollbars android:scrollbars}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_scrollingCache android:scrollingCache}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_android_transcriptMode android:transcriptMode}</code></td><td></td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_hasStickyHeaders com.drabenix.android.indexablelistview:hasStickyHeaders}</code></td><td>indicates whether this list has sticky headers</td></tr>
           <tr><td><code>{@link #StickyListHeadersListView_isDrawingListUnderStickyHeader com.drabenix.android.indexablelistview:isDrawingListUnderStickyHeader}</code></td><td>indicates whether list items are drawn under sticky headers</td></tr>
           </table>
           @see #StickyListHeadersListView_android_cacheColorHint
           @see #StickyListHeadersListView_android_choiceMode
           @see #StickyListHeadersListView_android_clipToPadding
           @see #StickyListHeadersListView_android_divider
           @see #StickyListHeadersListView_android_dividerHeight
           @see #StickyListHeadersListView_android_drawSelectorOnTop
           @see #StickyListHeadersListView_android_fadingEdgeLength
           @see #StickyListHeadersListView_android_fastScrollAlwaysVisible
           @see #StickyListHeadersListView_android_fastScrollEnabled
           @see #StickyListHeadersListView_android_listSelector
           @see #StickyListHeadersListView_android_overScrollMode
           @see #StickyListHeadersListView_android_padding
           @see #StickyListHeadersListView_android_paddingBottom
           @see #StickyListHeadersListView_android_paddingLeft
           @see #StickyListHeadersListView_android_paddingRight
           @see #StickyListHeadersListView_android_paddingTop
           @see #StickyListHeadersListView_android_requiresFadingEdge
           @see #StickyListHeadersListView_android_scrollbarStyle
           @see #StickyListHeadersListView_android_scrollbars
           @see #StickyListHeadersListView_android_scrollingCache
           @see #StickyListHeadersListView_android_transcriptMode
           @see #StickyListHeadersListView_hasStickyHeaders
           @see #StickyListHeadersListView_isDrawingListUnderStickyHeader
         */
        public static final int[] StickyListHeadersListView={
            0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 
            0x010100d8, 0x010100d9, 0x010100de, 0x010100e0, 
            0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe, 
            0x01010100, 0x01010101, 0x01010129, 0x0101012a, 
            0x0101012b, 0x01010226, 0x010102c1, 0x01010335, 
            0x010103a5, 0x7f0100cb, 0x7f0100cc
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#cacheColorHint}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a color value, in form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".

          @attr name android:cacheColorHint
        */
        public static final int StickyListHeadersListView_android_cacheColorHint=13;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#choiceMode}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>none</code></td><td>0</td><td></td></tr>
          <tr><td><code>singleChoice</code></td><td>1</td><td></td></tr>
          <tr><td><code>multipleChoice</code></td><td>2</td><td></td></tr>
          </table>

          @attr name android:choiceMode
        */
        public static final int StickyListHeadersListView_android_choiceMode=16;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#clipToPadding}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name android:clipToPadding
        */
        public static final int StickyListHeadersListView_android_clipToPadding=8;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#divider}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".

          @attr name android:divider
        */
        public static final int StickyListHeadersListView_android_divider=14;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#dividerHeight}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).

          @attr name android:dividerHeight
        */
        public static final int StickyListHeadersListView_android_dividerHeight=15;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawSelectorOnTop}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name android:drawSelectorOnTop
        */
        public static final int StickyListHeadersListView_android_drawSelectorOnTop=10;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).

          @attr name android:fadingEdgeLength
        */
        public static final int StickyListHeadersListView_android_fadingEdgeLength=7;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fastScrollAlwaysVisible}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name android:fastScrollAlwaysVisible
        */
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible=19;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fastScrollEnabled}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name android:fastScrollEnabled
        */
        public static final int StickyListHeadersListView_android_fastScrollEnabled=17;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#listSelector}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>This may be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".

          @attr name android:listSelector
        */
        public static final int StickyListHeadersListView_android_listSelector=9;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#overScrollMode}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.

          @attr name android:overScrollMode
        */
        public static final int StickyListHeadersListView_android_overScrollMode=18;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#padding}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          May be a fractional value, which is a floating point number appended with
          a percentage such as "<code><i>14.5</i>%</code>".

          @attr name android:padding
        */
        public static final int StickyListHeadersListView_android_padding=1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#paddingBottom}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          May be a fractional value, which is a floating point number appended with
          a percentage such as "<code><i>14.5</i>%</code>".

          @attr name android:paddingBottom
        */
        public static final int StickyListHeadersListView_android_paddingBottom=5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#paddingLeft}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          May be a fractional value, which is a floating point number appended with
          a percentage such as "<code><i>14.5</i>%</code>".

          @attr name android:paddingLeft
        */
        public static final int StickyListHeadersListView_android_paddingLeft=2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#paddingRight}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          May be a fractional value, which is a floating point number appended with
          a percentage such as "<code><i>14.5</i>%</code>".

          @attr name android:paddingRight
        */
        public static final int StickyListHeadersListView_android_paddingRight=4;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#paddingTop}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>May be a dimension value, which is a floating point number appended with a
          unit such as "<code><i>14.5</i>sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          May be a fractional value, which is a floating point number appended with
          a percentage such as "<code><i>14.5</i>%</code>".

          @attr name android:paddingTop
        */
        public static final int StickyListHeadersListView_android_paddingTop=3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.

          @attr name android:requiresFadingEdge
        */
        public static final int StickyListHeadersListView_android_requiresFadingEdge=20;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#scrollbarStyle}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>insideOverlay</code></td><td>0x0</td><td></td></tr>
          <tr><td><code>insideInset</code></td><td>0x01000000</td><td></td></tr>
          <tr><td><code>outsideOverlay</code></td><td>0x02000000</td><td></td></tr>
          <tr><td><code>outsideInset</code></td><td>0x03000000</td><td></td></tr>
          </table>

          @attr name android:scrollbarStyle
        */
        public static final int StickyListHeadersListView_android_scrollbarStyle=0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#scrollbars}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be one or more (separated by '|') of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>none</code></td><td>0x00000000</td><td></td></tr>
          <tr><td><code>horizontal</code></td><td>0x00000100</td><td></td></tr>
          <tr><td><code>vertical</code></td><td>0x00000200</td><td></td></tr>
          </table>

          @attr name android:scrollbars
        */
        public static final int StickyListHeadersListView_android_scrollbars=6;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#scrollingCache}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name android:scrollingCache
        */
        public static final int StickyListHeadersListView_android_scrollingCache=11;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#transcriptMode}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>disabled</code></td><td>0</td><td></td></tr>
          <tr><td><code>normal</code></td><td>1</td><td></td></tr>
          <tr><td><code>alwaysScroll</code></td><td>2</td><td></td></tr>
          </table>

          @attr name android:transcriptMode
        */
        public static final int StickyListHeadersListView_android_transcriptMode=12;
        /**
          <p>This symbol is the offset where the {@link com.drabenix.android.indexablelistview.R.attr#hasStickyHeaders}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name com.drabenix.android.indexablelistview:hasStickyHeaders
        */
        public static final int StickyListHeadersListView_hasStickyHeaders=21;
        /**
          <p>This symbol is the offset where the {@link com.drabenix.android.indexablelistview.R.attr#isDrawingListUnderStickyHeader}
          attribute's value can be found in the {@link #StickyListHeadersListView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

          @attr name com.drabenix.android.indexablelistview:isDrawingListUnderStickyHeader
        */
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader=22;
    };
}
