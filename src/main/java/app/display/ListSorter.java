/*
 * Sorts hashtag lists in place, either by media count from highest to lowest or by name ignoring
 * case, and builds a name-sorted copy of a collection.
 */
package app.display;

public final class ListSorter
{
	public ListSorter()
	{
	}

	public static void sortByCount(final java.util.List<app.model2.Hashtag> list)
	{
		java.util.Collections.sort(list, new java.util.Comparator<app.model2.Hashtag>()
		{
			@Override
			public int compare(final app.model2.Hashtag tag1, final app.model2.Hashtag tag2)
			{
				final long count1 = tag1.mediaCount;
				final long count2 = tag2.mediaCount;

				// Descending: counts 9 and 4 give -1, so 9 comes first; equal counts keep their
				// input order because Collections.sort is stable.
				return (count1 > count2 ? -1 : (count1 == count2 ? 0 : 1));
			}
		});
	}

	public static java.util.List<app.model2.Hashtag> sortedCopy(final java.util.Collection<app.model2.Hashtag> collection)
	{
	  if (util.ListUtils.isEmpty(collection)) {
	    // Empty input gives null, not an empty list.
	    return null;
	  }

		final java.util.List<app.model2.Hashtag> resultList;

		resultList = new java.util.ArrayList<>(collection);
		sortByName(resultList);

		return resultList;
	}

	public static void sortByName(final java.util.List<app.model2.Hashtag> list)
	{
		java.util.Collections.sort(list, new java.util.Comparator<app.model2.Hashtag>()
		{
			@Override
			public int compare(final app.model2.Hashtag tag1, final app.model2.Hashtag tag2)
			{
				return tag1.getName().compareToIgnoreCase(tag2.getName());
			}
		});
	}
}
