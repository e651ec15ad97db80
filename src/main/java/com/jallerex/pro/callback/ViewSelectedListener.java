/*
 * Callback that receives a CanvasTextView to treat as the selected view.
 */
package com.jallerex.pro.callback;

import com.jallerex.pro.view.CanvasTextView;

public interface ViewSelectedListener {

    void setSelectedView(CanvasTextView canvasEditView);

}
