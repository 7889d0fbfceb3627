package com.raltetix.android.engine.install.sort;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class MarketSort
{
	private Hashtable<String, Integer> marketPriority = null;

	public MarketSort()
	{
		marketPriority = new Hashtable<String, Integer>();
		marketPriority.put("google", Integer.MAX_VALUE);
	}

	public void onDestory()
	{
		if (marketPriority != null)
		{
			marketPriority.clear();
			marketPriority = null;
		}
	}

	/**
	 * 마켓에 대한 우선 순위를 지정한다.<br>
	 * 만일 지정되어 있지 않은 마켓일 경우 Comparator에서 우선 순위를 지정한다.
	 */
	public void setMarketPriority(Hashtable<String, Integer> priority)
	{
		marketPriority = priority;
	}

	/**
	 * 마켓에 대한 우선 순위로 정렬한다.
	 * 
	 * @param list		정렬 할 마켓 리스트
	 * @return	정렬 완료 여부
	 */
	public boolean sortMarket(ArrayList<EngineGSon.MarketGSon> list)
	{
		if (list == null || marketPriority == null)
			return false;
		
		Collections.sort(list, new MarketCompare());
		
		return true;
	}

	class MarketCompare implements Comparator<EngineGSon.MarketGSon>
	{

		@Override
		public int compare(EngineGSon.MarketGSon lhs, EngineGSon.MarketGSon rhs)
		{
			int result = 1;
			Integer lhsPriority = marketPriority.get(lhs.name);
			Integer rhsPriority = marketPriority.get(rhs.name);

			if (lhsPriority == null && rhsPriority == null)
			{
				result = 0;
			}
			else if (lhsPriority == null)
			{
				result = -1;
			}
			else if (rhsPriority == null)
			{
				result = 1;
			}
			else
			{
				result = rhsPriority.compareTo(lhsPriority);
			}

			return result;
		}

	}

}
