/*
 * Dims or restores a touched view together with its partner in a list laid out as consecutive
 * pairs (0,1), (2,3) and so on. Both alphas come from mainActivity.isOnePackageFlowLayoutSelect:
 * 0.2 when it is set, 1.0 otherwise. The partner's alpha is set inside the search loop and view1's
 * own alpha after it.
 */
package com.velvozo;

import android.view.View;

import java.util.ArrayList;

    class OnePackageFlowLayoutPairDimmer {
        final MainActivity mainActivity;
        final ArrayList onePackageFlowLayoutList;

        OnePackageFlowLayoutPairDimmer(MainActivity mainActivity, View view1, ArrayList onePackageFlowLayoutList) {
            this.mainActivity = mainActivity;
            this.onePackageFlowLayoutList = onePackageFlowLayoutList;

            for (int int_x = 0, length = onePackageFlowLayoutList.size(); int_x < length; int_x++) {
                // Matching uses equals, so every index holding view1 updates its own partner; for
                // example index 3 updates index 2 and index 4 updates index 5.
                if (((View) onePackageFlowLayoutList.get(int_x)).equals(view1)) {

                    // An odd index's partner comes before it and follows the state both ways. An
                    // even index needs an element after it, and that partner also follows the
                    // state both ways.
                    if (int_x % 2 == 1) {
                        View onePackageFlowLayoutBefore = (View) onePackageFlowLayoutList.get(int_x - 1);
                        if (mainActivity.isOnePackageFlowLayoutSelect) {
                            onePackageFlowLayoutBefore.setAlpha(0.2f);
                        } else {
                            onePackageFlowLayoutBefore.setAlpha(1.0f);
                        }
                    } else {
                        View onePackageFlowLayoutNext = (View) onePackageFlowLayoutList.get(int_x + 1);
                        if (mainActivity.isOnePackageFlowLayoutSelect) {
                            onePackageFlowLayoutNext.setAlpha(0.2f);
                        } else {
                            onePackageFlowLayoutNext.setAlpha(1.0f);
                        }
                    }
                    System.out.println("onePackageFlowLayoutACTION_DOWN" + int_x + " " + view1);
                }
            }
            // view1 is set even when it was not found in the list, and in that case no partner
            // changes.
            if (mainActivity.isOnePackageFlowLayoutSelect) {
                view1.setAlpha(0.2f);
            } else {
                view1.setAlpha(1.0f);
            }
        }
    }
