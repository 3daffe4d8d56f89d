/*
 * A URL tag source that reports its source name as "temp_2".
 */
package app.tags

class TempTagSource(
    mediator: ShardPipeline.Requester
) : UrlTagSource(mediator) {

    override val sourceName: String
        get() = "temp_2"
}
