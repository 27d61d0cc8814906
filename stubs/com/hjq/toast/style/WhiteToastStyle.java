// Stand-in for the Toaster library's white toast style. Toasts here use the system look, so
// the style only marks the choice made at init.
package com.hjq.toast.style;

public class WhiteToastStyle {
}
