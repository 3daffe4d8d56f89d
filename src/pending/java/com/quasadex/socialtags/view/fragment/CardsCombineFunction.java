/*
 * Shared stateless two-argument function: it casts its inputs to a card list and a Boolean and
 * returns CardsViewModel.insertAds applied to them.
 */
package com.quasadex.socialtags.view.fragment;

import java.util.List;

import app.functional.ThrowingBiFunction;

public final class CardsCombineFunction
  implements ThrowingBiFunction
{
  public static final CardsCombineFunction instance = new CardsCombineFunction();
  
  private CardsCombineFunction() {}
  
  @Override
  public final Object apply(Object cards, Object withAds)
  {
    return CardsViewModel.insertAds((List)cards, (Boolean)withAds);
  }
}
