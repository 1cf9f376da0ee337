/*
 * Orders WeightedChoice.Choice entries by weight from largest to smallest, so sorting with it puts
 * the heaviest choice first.
 */
package com.prirara.lib.adboost.model;

import java.util.Comparator;

class ChoiceComparator implements Comparator {
    final WeightedChoice owner;

    ChoiceComparator(WeightedChoice owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        WeightedChoice.Choice offer1 = (WeightedChoice.Choice) obj1;
        WeightedChoice.Choice offer2 = (WeightedChoice.Choice) obj2;
        return compareChoices(offer1, offer2);
    }

    public int compareChoices(WeightedChoice.Choice offer1, WeightedChoice.Choice offer2) {
        // The arguments are swapped: weights 5 and 3 give a negative result, which places 5 before
        // 3.
        return offer2.weight.compareTo(offer1.weight);
    }
}
