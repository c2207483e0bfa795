package com.Obmerio;

import com.Obmerio.util.LocationSearchActivityNew;

/**
 * The customer's and shop owner's address search: the same screen as LocationSearchActivityNew.
 */
public class CustomerLocationSearchActivity extends LocationSearchActivityNew {
}
