/*
 * Shared stateless mapping function: it casts its input to a List and returns
 * CardsViewModel.cardsSourceFor for that list.
 */
package com.quasadex.socialtags.view.fragment;

import java.util.List;

import app.functional.MapFunction;

public final class CardsMapFunction
  implements MapFunction
{
  public static final CardsMapFunction instance = new CardsMapFunction();
  
  private CardsMapFunction() {}
  
  @Override
  public final Object apply(Object value)
  {
    return CardsViewModel.cardsSourceFor((List)value);
  }
}
