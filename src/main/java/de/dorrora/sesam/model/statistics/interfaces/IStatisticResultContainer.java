/*
 * Child-list contract shared by StatisticsResultDto and StatisticResultGroup, so results can be
 * built as nested trees of items.
 */
package de.dorrora.sesam.model.statistics.interfaces;

import de.dorrora.sesam.model.statistics.dto.StatisticsResultDto;

import java.util.List;

public interface IStatisticResultContainer {

    List<StatisticsResultDto.IStatisticsResultItem> getChildren();

    void addChild(final StatisticsResultDto.IStatisticsResultItem item);

    void removeChild(final StatisticsResultDto.IStatisticsResultItem item);

}
