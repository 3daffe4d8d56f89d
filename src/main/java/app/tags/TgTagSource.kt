/*
 * A URL tag source that reports its source name as "tg_wtf".
 */
package app.tags

class TgTagSource(
    mediator: ShardPipeline.Requester
) : UrlTagSource(mediator) {

    override val sourceName get() = "tg_wtf"
}
