/*
 * Passes the added bag weight to addBagCal: the stored add-bag count times bagWeight when that
 * count is zero or more, otherwise bagThisNum times bagWeight; for example, 2 × 3.5 g = 7.0 g.
 */
package com.velvozo;

class AddBagWeightCheck {
    AddBagWeightCheck(frag_picking_pager fragment, CustomData Objects, float 計重量F, float bagWeight, int LocalAuditType, float ChozaiSum0, int bagThisNum) {
        if (Objects.getAddBagNum() >= 0) {
            fragment.addBagCal(Objects, 計重量F, Objects.getAddBagNum() * bagWeight, LocalAuditType, ChozaiSum0);
        } else {
            fragment.addBagCal(Objects, 計重量F, bagThisNum * bagWeight, LocalAuditType, ChozaiSum0);
        }

    }
}
