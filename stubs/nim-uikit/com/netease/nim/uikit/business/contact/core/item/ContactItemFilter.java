// Stand-in for the NIM UI kit: ContactItemFilter, picks out contact rows (to hide them or to make
// them unselectable).
package com.netease.nim.uikit.business.contact.core.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {

    /** true for the rows this filter picks out */
    boolean filter(AbsContactItem item);
}
